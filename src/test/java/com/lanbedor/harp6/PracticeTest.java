/*
 * Robolectric tests of practice levels: startLevel opens the practice list, checks its three
 * levels, opens one by position and taps start to reach LevelFrag. A level played right must score
 * 100%, even with a pause between notes, and Back then returns to the list and the menu. A silent
 * level must time out note by note to 0%.
 */
package com.lanbedor.harp6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    Harp harp;

    @After
    public void close() {
        harp.close();
    }

    void startLevel(int position, String name) {
        harp.tap(R.id.bttpractice);
        ListView plv = (ListView) harp.activity.findViewById(R.id.plv);
        assertEquals(3, plv.getCount());
        harp.tapItem(R.id.plv, position);
        assertEquals(name, harp.activity.getTitle().toString());
        harp.tap(R.id.startLevelBtt);
        assertTrue(harp.screen() instanceof LevelFrag);
    }

    @Test
    public void levelPlayedRightScoresAllAndBackShowsTheList() throws Exception {
        harp = new Harp(true);
        startLevel(0, "Blow 4 to 6");
        assertEquals("+4 +5 +6 ", harp.text(R.id.tvLevelNotes));
        assertEquals("+4", harp.text(R.id.tvLevelNow));
        harp.play(4);
        harp.waitForText(R.id.tvLevelNow, "+5");
        harp.leaveAndReturn();
        harp.play(5);
        harp.waitForText(R.id.tvLevelNow, "+6");
        harp.play(6);
        harp.waitForText(R.id.tvScore, "100%");
        assertEquals("Blow 4 to 6", harp.text(R.id.tvScoreLevel));

        // LevelScoreFrag sets multiplePop to 3, so this one Back leaves the score, the level and
        // its instructions.
        harp.back();
        assertTrue(harp.screen() instanceof PracticeFrag);
        assertEquals("Practice", harp.activity.getTitle().toString());
        harp.back();
        assertTrue(harp.screen() instanceof MainFrag);
    }

    @Test
    public void silentLevelScoresNothing() throws Exception {
        harp = new Harp(true);
        startLevel(1, "Draw 4 to 6");
        // Each note times out after 15 ticks of 200 ms, about 3 s, so at 5 s the second note -5 is
        // shown.
        harp.run(5000);
        assertEquals("-5", harp.text(R.id.tvLevelNow));
        harp.waitForText(R.id.tvScore, "0%");
        assertEquals("Draw 4 to 6", harp.text(R.id.tvScoreLevel));
    }
}
