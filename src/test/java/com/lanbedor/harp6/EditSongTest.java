/*
 * Robolectric tests of adding and editing a user song, with the microphone granted. One test adds
 * a song from the add item, checks it in the song list and in Play, plays a note, then edits the
 * song from Play and checks the new lines. The other saves a blank title and bad note lines,
 * checks each alert, and checks that nothing was stored.
 */
package com.lanbedor.harp6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditSongTest {

    Harp harp;

    @After
    public void close() {
        harp.close();
    }

    void type(int id, String text) {
        ((EditText) harp.activity.findViewById(id)).setText(text);
    }

    @Test
    public void newSongIsListedAndPlaysAndEditsShow() throws Exception {
        harp = new Harp(true);
        harp.tap(R.id.bttplay);
        // Position 3 is the add item, while the three default songs fill positions 0 to 2.
        harp.tapItem(R.id.slv, 3);
        assertTrue(harp.screen() instanceof EditSongFrag);
        assertEquals("", harp.text(R.id.etSongTitle));
        type(R.id.etSongTitle, "Steps");
        type(R.id.etSongLines, "4, -4,+5\nup we go\n6");
        harp.tap(R.id.bttSaveSong);

        assertTrue(harp.screen() instanceof SongsFrag);
        ListView slv = (ListView) harp.activity.findViewById(R.id.slv);
        assertEquals("Steps", slv.getItemAtPosition(3));
        assertEquals("add new..", slv.getItemAtPosition(4));

        harp.tapItem(R.id.slv, 3);
        assertEquals("Steps", harp.activity.getTitle().toString());
        assertEquals("+4 -4 +5 ", harp.text(R.id.tvn1));
        assertEquals("up we go", harp.text(R.id.tvn2));
        assertEquals("+6 ", harp.text(R.id.tvn3));
        harp.play(4);
        harp.waitForText(R.id.tvnpos, "2 / 4");

        harp.tap(R.id.bttPlayEdit);
        assertEquals("Steps", harp.text(R.id.etSongTitle));
        // Saving normalized the first note line and gave the lone last note line an empty lyrics
        // line, hence the trailing newline.
        assertEquals("4,-4,5\nup we go\n6\n", harp.text(R.id.etSongLines));
        type(R.id.etSongLines, "-6,-7\nla ti");
        harp.tap(R.id.bttSaveSong);
        assertTrue(harp.screen() instanceof PlayFrag);
        assertEquals("-6 -7 ", harp.text(R.id.tvn1));
        assertEquals("1 / 2", harp.text(R.id.tvnpos));
    }

    @Test
    public void mistakesAreShownAndNothingIsSaved() throws Exception {
        harp = new Harp(true);
        harp.tap(R.id.bttplay);
        harp.tapItem(R.id.slv, 3);

        type(R.id.etSongTitle, " ");
        type(R.id.etSongLines, "4,5\nla");
        harp.tap(R.id.bttSaveSong);
        assertEquals("the song needs a title..", harp.alert());

        String badNote = "notes are 1 to 10 (blow) and -1 to -10 (draw), separated by commas..";
        type(R.id.etSongTitle, "Bad");
        String[] mistakes = {"4,11\nla", "4,0", "4,,5", "4\nla\nx"};
        for (String lines : mistakes) {
            type(R.id.etSongLines, lines);
            harp.tap(R.id.bttSaveSong);
            assertTrue(lines, harp.alert().endsWith(badNote));
        }
        assertEquals("line 3: " + badNote, harp.alert());
        assertTrue(harp.screen() instanceof EditSongFrag);
        // Nothing was stored, so loadUserNotes still returns the three default songs.
        assertEquals(3, new HarpHelper().loadUserNotes(harp.activity).size());
    }
}
