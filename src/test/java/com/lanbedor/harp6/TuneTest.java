/*
 * Drives the tuning screen through the Harp helper, which is opened from the home menu and then
 * asked for microphone access. The tests check the label showing the note being played (positive
 * numbers read as "+4", negative as "-5"), tune holes by tapping their buttons, and reload the
 * stored tuning with a fresh NotesManager. Two further cases cover a corrupt notes.hm file and a
 * denied microphone.
 */
package com.lanbedor.harp6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TuneTest {

    /**
     * Each test assigns this field so that close() can shut the helper down after it.
     */
    Harp harp;

    @After
    public void close() {
        harp.close();
    }

    @Test
    public void defaultTuningNamesNotesAndTuningAHoleIsStored() throws Exception {
        harp = new Harp(false);
        harp.play(4);
        harp.tap(R.id.btttune);
        harp.answerMic(true);
        assertEquals("Tune", harp.activity.getTitle().toString());
        harp.waitForText(R.id.tvPlaying, "now playing +4");
        harp.play(-5);
        harp.waitForText(R.id.tvPlaying, "now playing -5");

        // A sound no hole has by default becomes blow 4's template.
        harp.hz = 450;
        harp.run(300);
        // Tapping the +4 button while the 450 Hz sound plays stores that sound for +4, and the
        // success message then clears on its own.
        harp.tap(R.id.bttp4);
        harp.waitForText(R.id.tvMessage, "+4 successfully tuned");
        harp.waitForText(R.id.tvPlaying, "now playing +4");
        harp.waitForText(R.id.tvMessage, "");

        // Leaving the screen and coming back shows that tuning still works on a reopened screen.
        harp.leaveAndReturn();
        harp.play(-5);
        harp.waitForText(R.id.tvPlaying, "now playing -5");
        harp.tap(R.id.bttm5);
        harp.waitForText(R.id.tvMessage, "-5 successfully tuned");

        // The copy is taken before going back, so the values the screen held are kept for the
        // comparison.
        double[] tuned = ((TuneFrag) harp.screen()).notesManager.notes[3].clone();
        harp.back();
        assertTrue(harp.screen() instanceof MainFrag);
        NotesManager loaded = new NotesManager();
        loaded.loadNotes(harp.activity);
        // A tolerance of 0 requires the saved values to read back exactly equal.
        assertArrayEquals(tuned, loaded.notes[3], 0);
    }

    @Test
    public void unreadableTuningFallsBackToTheDefault() throws Exception {
        harp = new Harp(true);
        // notes.hm is overwritten with three bytes before the tuning screen opens, so loading
        // meets unreadable data; the test passes if the screen still shows the note being played.
        FileOutputStream out = harp.activity.openFileOutput("notes.hm", Context.MODE_PRIVATE);
        out.write(new byte[]{1, 2, 3});
        out.close();
        harp.play(4);
        harp.tap(R.id.btttune);
        harp.waitForText(R.id.tvPlaying, "now playing +4");
    }

    @Test
    public void deniedMicrophoneAlertsAndLeaves() throws Exception {
        harp = new Harp(false);
        harp.tap(R.id.btttune);
        harp.answerMic(false);
        // After access is refused, an alert explains why the microphone is needed, and the home
        // menu becomes the current screen again.
        assertEquals("we need microphone access to recognize the notes..", harp.alert());
        assertTrue(harp.screen() instanceof MainFrag);
    }
}
