/*
 * Opens the app, checks the title, that the home menu is the current screen and the captions of
 * its five buttons, and saves a picture of the screen. It ends by pressing back on the home menu
 * and checking that the activity is finishing.
 */
package com.lanbedor.harp6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the app opens on its home menu. Run alone, it is the start command and saves what
 * the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void opensOnHomeMenuAndBackCloses() throws Exception {
        Harp harp = new Harp(false);
        MainActivity activity = harp.activity;

        assertEquals("Harmonica Legend", activity.getTitle().toString());
        assertTrue(harp.screen() instanceof MainFrag);
        assertEquals("Play", harp.text(R.id.bttplay));
        assertEquals("Tune", harp.text(R.id.btttune));
        assertEquals("Practice", harp.text(R.id.bttpractice));
        assertEquals("About", harp.text(R.id.bttabout));
        assertEquals("Academy", harp.text(R.id.bttacademy));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the size the window's root view was laid out to. Under Robolectric's
        // native graphics mode, drawing into it gives real pixels rather than a blank image.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The folder is created first so that opening the output stream does not fail when target
        // is missing; if it already exists, the result is ignored.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Back is pressed only after the screenshot, since it leaves the home menu and finishes
        // the activity.
        harp.back();
        assertTrue(activity.isFinishing());
    }
}
