package com.lanbedor.harp6;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Drives the app as a user does: taps, list items, Back, and a microphone that hears a
 * synthesized harmonica note.
 */
class Harp {

    /** Pitch of each hole in NotesManager's order: blow holes 1 to 10, then draw holes 1 to 10. */
    static final double[] HZ = {261.63, 329.63, 392.00, 523.25, 659.26, 783.99, 1046.50, 1318.51, 1567.98, 2093.00,
            293.66, 392.00, 493.88, 587.33, 698.46, 880.00, 987.77, 1174.66, 1396.91, 1760.00};

    final ActivityController<MainActivity> controller;
    MainActivity activity;
    /** What the microphone hears, in Hz; 0 is silence. */
    volatile double hz;

    Harp(boolean micGranted) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    double v = 0, amp = 1;
                    for (int h = 1; h <= 4; h++, amp /= 2)
                        v += amp * Math.sin(2 * Math.PI * hz * h * t / 44100.0);
                    data[offset + i] = (short) (3000 * v);
                }
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        if (micGranted)
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller.setup();
    }

    /** Sounds a hole given as a note-line number, e.g. 4 for blow 4 or -5 for draw 5. */
    void play(int hole) {
        hz = HZ[hole < 0 ? 9 - hole : hole - 1];
    }

    /** Answers the app's last request for the microphone as the user would. */
    void answerMic(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    /** Turns the device: the activity is made again from its saved state. */
    void rotate() {
        controller.recreate();
        activity = controller.get();
        idle();
    }

    /** Leaves the app for a moment and comes back to the same screen. */
    void leaveAndReturn() {
        controller.pause().resume();
        idle();
    }

    void close() {
        controller.pause().stop().destroy();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void tapItem(int listId, int position) {
        ListView lv = (ListView) activity.findViewById(listId);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        idle();
    }

    void back() {
        activity.onBackPressed();
        idle();
    }

    /** The text that view id shows, or null when the screen has no such view. */
    String text(int id) {
        TextView tv = (TextView) activity.findViewById(id);
        return tv == null ? null : tv.getText().toString();
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainfl);
    }

    String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Lets the app run in real time, its timers and the recording thread, until cond holds. */
    void waitFor(Callable<Boolean> cond, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            if (cond.call())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    void waitForText(final int id, final String expected) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return expected.equals(text(id));
                }
            }, 10000);
        } catch (AssertionError e) {
            fail("expected \"" + expected + "\", saw \"" + text(id) + "\"");
        }
    }

    /** Runs the app for ms of real time. */
    void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }
}
