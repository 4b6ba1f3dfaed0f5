/*
 * Robolectric test that opens About and then Academy from the main menu through Harp. It checks
 * each screen's title and the start of its first text view, that About survives a rotation, and
 * that Back and Up each return to the main menu.
 */
package com.lanbedor.harp6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutAcademyTest {

    Harp harp;

    @After
    public void close() {
        harp.close();
    }

    String shownText() {
        return ((TextView) ((ViewGroup) harp.screen().getView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void aboutAndAcademyOpenAndBackOrUpShowsTheMenu() {
        harp = new Harp(false);
        harp.tap(R.id.bttabout);
        assertEquals("About", harp.activity.getTitle().toString());
        assertTrue(shownText().startsWith("Harmonica Legend is a harmonica trainer"));
        // After recreation, the same fragment class must be restored in mainfl from saved state.
        harp.rotate();
        assertTrue(harp.screen() instanceof AboutFrag);
        harp.back();
        assertEquals("Harmonica Legend", harp.activity.getTitle().toString());

        harp.tap(R.id.bttacademy);
        assertEquals("Academy", harp.activity.getTitle().toString());
        assertTrue(shownText().contains("+n means blow into hole n"));
        // Up is called directly, and the main looper is then idled so the pending fragment
        // transaction runs before the check.
        harp.activity.onSupportNavigateUp();
        harp.idle();
        assertTrue(harp.screen() instanceof MainFrag);
    }
}
