/*
 * Recognizes which of 20 harmonica notes is being played by comparing averaged microphone spectra
 * with stored templates. startRecognizing runs a background loop that writes the best match into
 * notePlaying. When noteRecording names a note, the loop instead copies the next average into that
 * note's template and reports it through message and messageCount. Templates in notes come from
 * loadNotes, either a private file or the default asset, and storeNotes saves them. Indexes 0 to 9
 * print as +1 to +10 and 10 to 19 as -1 to -10.
 */
package com.lanbedor.harp6;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

class NotesManager {
    final String LOG_TAG = "mylog";
    final int SAMPLE_RATE = 44100;
    /**
     * The loop checks this once per read; clearing it stops and releases the recorder.
     * startRecognizing never sets it back to true, so a stopped instance stays stopped.
     */
    boolean mShouldContinue = true;
    boolean gotPermission = false;
    /**
     * 20 rows of 512 spectrum values, one row per note index.
     */
    double notes[][];
    /**
     * Written by the recording thread after each averaging round; it stays -1 until the first
     * round completes.
     */
    int notePlaying = -1;
    int noteRecording = -1; // -1 means not recording now, if different hold on that note

    String message = "";
    int messageCount = 0;



    void startRecognizing() {

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                double avgD[] = new double[512];

                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
                // getMinBufferSize counts bytes; on error the size falls back to 88200 bytes, one
                // second of 16-bit mono, and the 2048-byte floor guarantees the 1024 samples the
                // transform reads.
                int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                if (BUFFER_SIZE == AudioRecord.ERROR || BUFFER_SIZE == AudioRecord.ERROR_BAD_VALUE)
                    BUFFER_SIZE = SAMPLE_RATE * 2;
                if (BUFFER_SIZE < 2048)
                    BUFFER_SIZE = 2048;


                short[] audioBuffer = new short[BUFFER_SIZE / 2];

                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
                // If initialization fails, the thread releases the recorder and ends, leaving
                // notePlaying at -1.
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    Log.e(LOG_TAG, "Audio Record can't initialize!");
                    record.release();
                    return;
                }
                record.startRecording();
                Log.v(LOG_TAG, "Start recording");

                int cnt = 0;
                while (mShouldContinue) {
                    record.read(audioBuffer, 0, audioBuffer.length);

                    // Only the first 1024 samples feed the transform; the magnitudes of entries
                    // 512 to 1023 become d[0] to d[511] and are added into avgD.
                    double d[] = new double[512];
                    double re[] = new double[1024];
                    double im[] = new double[1024];

                    for (int i = 0; i < re.length; i++) {
                        re[i] = audioBuffer[i];
                        im[i] = 0;
                    }
                    FFT fft = new FFT(re.length);
                    fft.fft(re, im);
                    for (int i = d.length; i < re.length; i++) {
                        d[i - d.length] = Math.sqrt(Math.pow(re[i], 2) + Math.pow(im[i], 2));
                        avgD[i - d.length] += d[i - d.length];
                    }
                    // cnt runs from 0 to 5, so five reads only accumulate and every sixth read
                    // also closes the round; each template or decision therefore sums six spectra.
                    if (cnt < 5)
                        cnt++;
                    else {
                        cnt = 0;
                        // normalize
                        double sum = 0;
                        for (int i = 0; i < 512; i++)
                            sum += avgD[i];

                        // set the sum to be a constant
                        double m = 1000000000.0 / sum;

                        for (int i = 0; i < 512; i++) {
                            avgD[i] = m * avgD[i];
                        }

                        if (noteRecording != -1) {
                            // Cloned because avgD is zeroed below and reused for the next round.
                            notes[noteRecording] = avgD.clone();
                            message = myNoteToString(noteRecording) + " successfully tuned";
                            messageCount++;
                            noteRecording = -1;
                        }

                        double[] score = new double[20];
                        Arrays.fill(score, 0);
                        // Each score is the sum of absolute bin differences against one template,
                        // and the smallest sum wins.
                        for (int i = 0; i < 20; i++)
                            for (int j = 0; j < 512; j++) {
                                score[i] += Math.abs(avgD[j] - notes[i][j]);
                            }

                        Arrays.fill(avgD, 0);

                        notePlaying = fsmall(score);
                    }
                }

                record.stop();
                record.release();
            }
        });
        t.start();


    }

    /**
     * Serializes the whole 20x512 array to private file notes.hm. Returns false, and logs, when
     * that fails.
     */
    public boolean storeNotes(Context context) {
        try {
            ObjectOutputStream oos =
                    new ObjectOutputStream(
                            context.openFileOutput("notes.hm", Context.MODE_PRIVATE));
            oos.writeObject(notes);
            oos.close();
        } catch (Exception ioe) {
            Log.e(LOG_TAG, "--");
            return false;
        }

        return true;
    }

    /**
     * Uses saved templates if present and readable, otherwise the default asset. Always returns
     * true.
     */
    public boolean loadNotes(Context context) {
        if (context.getFileStreamPath("notes.hm").exists()) {
            try {
                ObjectInputStream ois =
                        new ObjectInputStream(
                                context.openFileInput("notes.hm"));
                // notes is replaced only when the whole read succeeds, so after an exception the
                // default asset fills it instead.
                notes = (double[][]) ois.readObject();
                ois.close();
            } catch (Exception e) {
                Log.e(LOG_TAG, "++");
                // an unreadable file leaves the default tuning
                setJsonTune(context);
            }
        } else {
            // make default tuning
            setJsonTune(context);
        }
        return true;
    }

    /**
     * -1, the not-playing value, maps to an empty string; 10 gives "-1" and 9 gives "+10".
     */
    String myNoteToString(int noteValue) {
        if (noteValue == -1)
            return "";
        if (noteValue > 9)
            return "-" + Integer.toString(noteValue - 9);
        else
            return "+" + Integer.toString(noteValue + 1);
    }


    public void recognizeNote(int note) {
    }

    public void stopRecognize() {
    }

    /**
     * Returns the index of the first minimum, so {5, 2, 2} gives 1; the array must have at least
     * one element.
     */
    public static int fsmall(double[] ytemp) // find smallest value
    {
        int n = 0;
        double min = ytemp[0];

        for (int i = 1; i < ytemp.length; i++) {
            if (ytemp[i] < min) {
                min = ytemp[i];
                n = i;
            }
        }
        return n;
    }

    public NotesManager() {
        notes = new double[20][512];
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < 512; j++) {
                notes[i][j] = 0;
            }
        }
    }

    void getJsonTune() {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < notes.length; i++) {
            for (int j = 0; j < notes[i].length; j++) {
                sb.append(Double.toString(notes[i][j])).append(",");
            }
        }
    }

    void setJsonTune(Context c) {
        String tune = "";
        try {
            InputStream is = c.getAssets().open("defaulttune.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            tune = new String(buffer);
        } catch (IOException ex) {
            tune = "";
        }

        // Needs at least 20 times 512, i.e. 10240, comma-separated numbers, filled row by row; the
        // asset is read whole, with available() taken as its size.
        String[] s = tune.split(",");
        int at = 0;

        for (int i = 0; i < notes.length; i++) {
            for (int j = 0; j < notes[i].length; j++) {
                notes[i][j] = Double.valueOf(s[at]);
                at++;
            }
        }
    }
}
