/*
 * Robolectric test of playing a default song with a synthesized microphone. It checks the song
 * list, the note and lyrics lines, the position counter and the bold, underlined mark on the
 * current note. It then checks that played notes advance the position, a wrong note is ignored,
 * play recovers after pause and resume, the screen stays on, and Restart starts over.
 */
package com.lanbedor.harp6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    Harp harp;

    @After
    public void close() {
        harp.close();
    }

    /** The text of view id that is bold and underlined. */
    String marked(int id) {
        // Fails unless exactly one underline span is present; the returned text is that of the
        // first bold span.
        Spanned s = (Spanned) ((TextView) harp.activity.findViewById(id)).getText();
        StyleSpan[] bold = s.getSpans(0, s.length(), StyleSpan.class);
        assertEquals(1, s.getSpans(0, s.length(), UnderlineSpan.class).length);
        return s.subSequence(s.getSpanStart(bold[0]), s.getSpanEnd(bold[0])).toString();
    }

    @Test
    public void songFollowsTheNotesPlayed() throws Exception {
        harp = new Harp(true);
        harp.tap(R.id.bttplay);
        ListView slv = (ListView) harp.activity.findViewById(R.id.slv);
        assertEquals(4, slv.getCount());
        assertEquals("Twinkle, Twinkle, Little Star", slv.getItemAtPosition(0));
        assertEquals("add new..", slv.getItemAtPosition(3));

        harp.tapItem(R.id.slv, 1);
        assertEquals("Mary Had a Little Lamb", harp.activity.getTitle().toString());
        assertEquals("+5 -4 +4 -4 +5 +5 +5 ", harp.text(R.id.tvn1));
        assertEquals("Mary had a little lamb,", harp.text(R.id.tvn2));
        assertEquals("-4 -4 -4 +5 +6 +6 ", harp.text(R.id.tvn3));
        assertEquals("1 / 26", harp.text(R.id.tvnpos));
        assertEquals("+5", marked(R.id.tvn1));

        // These are the song's first four notes; each one heard moves the counter from i+1 to i+2
        // of 26.
        int[] notes = {5, -4, 4, -4};
        for (int i = 0; i < notes.length; i++) {
            harp.play(notes[i]);
            harp.waitForText(R.id.tvnpos, (i + 2) + " / 26");
        }
        assertEquals("+5", marked(R.id.tvn1));
        // A held +5 plays the three that end the line; the mark moves to the next line.
        harp.play(5);
        harp.waitForText(R.id.tvnpos, "8 / 26");
        assertEquals("-4", marked(R.id.tvn3));
        assertEquals("little lamb, little lamb,", harp.text(R.id.tvn4));

        // +6 is not the next note, so after 1.5 s the position must still be 8.
        harp.play(6);
        harp.run(1500);
        assertEquals("8 / 26", harp.text(R.id.tvnpos));

        // After a pause and resume, the expected next note -4 must still be recognized.
        harp.leaveAndReturn();
        harp.play(-4);
        harp.waitForText(R.id.tvnpos, "9 / 26");
        assertTrue((harp.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        harp.tap(R.id.bttPlayRestart);
        assertEquals("1 / 26", harp.text(R.id.tvnpos));
        assertEquals("+5", marked(R.id.tvn1));
    }
}
