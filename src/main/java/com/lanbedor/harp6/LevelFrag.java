/*
 * Runs one practice level from asset practice.js against live pitch detection. onCreateView resets
 * the counters, turns the level's note line into NotesManager indices and asks for the microphone.
 * Once access is granted, gotPerm starts recognition and a 200 ms timer whose ticks reach
 * updateView on the main thread. Each tick scores a hit on a matching note or counts toward that
 * note's limit, and nextNote advances until the score screen opens. onPause stops recognition and
 * the timer.
 */
package com.lanbedor.harp6;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays a practice level: shows its notes and the one to play now. A note heard before its time
 * runs out is a hit; the level moves on either way and ends on the score screen.
 */
public class LevelFrag extends Fragment {

    /**
     * Request code that onRequestPermissionsResult matches to tell this fragment's microphone
     * request apart.
     */
    final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 113;
    /**
     * Time for each note, in 200 ms ticks.
     */
    final int TICKS_PER_NOTE = 15;

    int levelId;
    /**
     * The level's note indices, 0 to 19 as NotesManager numbers them.
     */
    ArrayList<Integer> alNote;
    /**
     * Index into alNote of the note to play now; it reaches alNote.size() when the level ends.
     */
    int pos;
    int hits;
    int ticks;
    /**
     * Set once the last note is passed, so later ticks do nothing and the score screen opens only
     * once.
     */
    boolean finished;

    TextView tvLevelNotes;
    TextView tvLevelNow;
    Timer tm;
    NotesManager nm;
    Handler mHandler;

    public LevelFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            levelId = Integer.parseInt(getArguments().getString("levelid"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_level, container, false);
        tvLevelNotes = rootView.findViewById(R.id.tvLevelNotes);
        tvLevelNow = rootView.findViewById(R.id.tvLevelNow);
        pos = 0;
        hits = 0;
        ticks = 0;
        finished = false;
        nm = new NotesManager();

        JSONObject level = new HarpHelper().loadLevel(getContext(), levelId);
        getActivity().setTitle(level.optString("lname"));
        alNote = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (String s : level.optString("notes").split(",")) {
            int note = Integer.parseInt(s);
            // Maps note-line numbers to indices: blow n becomes n-1 and draw -n becomes 9+n, e.g.
            // 4 gives 3 and -4 gives 13, so the draw holes follow the ten blow holes.
            alNote.add(note < 0 ? 9 - note : note - 1);
            sb.append(nm.myNoteToString(alNote.get(alNote.size() - 1))).append(" ");
        }
        tvLevelNotes.setText(sb.toString());

        getMicrophonePermission();
        return rootView;
    }

    void gotPerm() {
        ((MainActivity) getActivity()).keepScreen();
        // A fresh NotesManager with its notes loaded replaces the one from onCreateView, which
        // until now served only for note names.
        nm = new NotesManager();
        nm.loadNotes(getContext());
        nm.startRecognizing();
        tvLevelNow.setText(nm.myNoteToString(alNote.get(pos)));

        // Timer tasks run on a background thread, so each tick goes through this Handler to reach
        // updateView on the main thread, where views may be changed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                updateView();
            }
        };
        tm = new Timer();
        tm.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        }, 0, 200);
    }

    void updateView() {
        if (finished)
            return;
        // A match wins over the time limit. With 15 ticks of 200 ms, each note gets 3 s: the 15th
        // tick without a match moves on.
        if (alNote.get(pos) == nm.notePlaying) {
            hits++;
            nextNote();
        } else if (++ticks >= TICKS_PER_NOTE) {
            nextNote();
        }
    }

    void nextNote() {
        ticks = 0;
        pos++;
        if (pos < alNote.size()) {
            tvLevelNow.setText(nm.myNoteToString(alNote.get(pos)));
        } else {
            // The score is the fraction of notes hit, e.g. 2 hits of 3 notes gives about 0.667.
            finished = true;
            ((MainActivity) getActivity()).openLevelScore(levelId, (double) hits / alNote.size());
        }
    }

    void getMicrophonePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        } else
            gotPerm();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_RECORD_AUDIO) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                gotPerm();
            else
                ((MainActivity) getActivity()).myAlert("we need microphone access to recognize the notes..", true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts what onPause stopped when the view was kept.
        if (tm != null && !nm.mShouldContinue)
            gotPerm();
    }

    @Override
    public void onPause() {
        // A cancelled Timer cannot be scheduled again, which is why gotPerm makes a new one when
        // onResume restarts the level.
        nm.mShouldContinue = false;
        if (tm != null)
            tm.cancel();
        ((MainActivity) getActivity()).unKeepScreen();
        super.onPause();
    }
}
