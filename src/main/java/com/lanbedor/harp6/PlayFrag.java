/*
 * Plays a song as harmonica tablature that advances as the microphone hears each expected note.
 * onCreate reads the song index, and onCreateView parses that song into lines of note indexes and
 * lyric lines before asking for microphone access. gotPerm then starts a NotesManager and a 200 ms
 * timer whose ticks reach the main thread through a Handler and call updateView. A match with
 * notePlaying moves the cursor and redraws the four visible line pairs. onPause stops the
 * recognizer and the timer, and onResume starts fresh ones while keeping the position.
 */
package com.lanbedor.harp6;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PlayFrag extends Fragment {

    final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 112;
    ArrayList<ArrayList<Integer>> alNote;
    ArrayList<String> alWords;

    /**
     * Eight views in four pairs: even slots show note lines and odd slots show the lyric line
     * beneath them.
     */
    TextView[] tvns;
    TextView tvnpos;
    TextView bttPlayRestart;
    /**
     * cline is the current line and clinep the note within it; sPos counts notes across the whole
     * song and sTotal is their total.
     */
    int cline;
    int clinep;
    int sPos;
    int sTotal;
    int songId;

    boolean finished;
    Timer tm;
    NotesManager nm;
    Handler mHandler;

    public PlayFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            songId = Integer.parseInt(getArguments().getString("songid"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_play, container, false);
        // onCreateView runs again when returning from the edit screen, and sTotal must restart at
        // 0 because parseJson adds to it.
        sPos = 0;
        sTotal = 0;
        cline = 0;
        clinep = 0;
        finished = false;
        getActivity().setTitle("Play");

        tvns = new TextView[8];
        tvns[0] = rootView.findViewById(R.id.tvn1);
        tvns[1] = rootView.findViewById(R.id.tvn2);
        tvns[2] = rootView.findViewById(R.id.tvn3);
        tvns[3] = rootView.findViewById(R.id.tvn4);
        tvns[4] = rootView.findViewById(R.id.tvn5);
        tvns[5] = rootView.findViewById(R.id.tvn6);
        tvns[6] = rootView.findViewById(R.id.tvn7);
        tvns[7] = rootView.findViewById(R.id.tvn8);
        tvnpos = rootView.findViewById(R.id.tvnpos);
        bttPlayRestart = rootView.findViewById(R.id.bttPlayRestart);

        rootView.findViewById(R.id.bttPlayEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).openEditSong(songId);
            }
        });

        parseJson();

        getMicrophonePermission();
        return rootView;
    }

    void gotPerm() {
        ((MainActivity)getActivity()).keepScreen();
        // A new instance each time, since a stopped NotesManager cannot restart its loop.
        nm = new NotesManager();
        // load stored or default tuning
        nm.loadNotes(getContext());

        nm.startRecognizing();
        setLines();

        // The timer runs on its own thread, so it only posts a message; the handler, built on the
        // main thread, does the view updates.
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

        bttPlayRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sPos = 0;
                cline = 0;
                clinep = 0;
                finished = false;
                setLines();
            }
        });
    }

    void updateView() {
        // Only the expected note advances the cursor; any other detected note, or -1, leaves it
        // where it is.
        if (!finished && alNote.get(cline).get(clinep) == nm.notePlaying) {
            nextNote();
        }
    }

    void nextNote() {
        if (clinep < alNote.get(cline).size()-1) {
            clinep++;
            sPos++;
            // With cline 0 the current line sits in the top slot; otherwise setLines placed it in
            // the second slot, which is TextView 2.
            if (cline==0)
                setLine(0, 0); // 0 line is the first in view
            else
                setLine(cline, 2);
        } else if (cline < alNote.size()-1) {
            clinep = 0;
            cline++;
            sPos++;
            setLines();
        } else {
            // sPos does not advance past the final note, so the counter stops at sTotal / sTotal.
            finished = true;
        }
    }

    void setLine(int block, int view) {

        SpannableStringBuilder toSet = new SpannableStringBuilder();
        boolean isHl = block == cline;
        // hlEn stays 0 unless the highlighted note was appended, since every note text is at least
        // two characters. For notes [3, 13] with clinep 1 the text is "+4 -4 " and the span runs
        // from 3 to 5.
        int hlSt = 0, hlEn = 0;

        for (int i = 0; i < alNote.get(block).size(); i++) {
            if (isHl && i==clinep) hlSt = toSet.length();
            toSet.append(myNoteToString(alNote.get(block).get(i)));
            if (isHl && i==clinep) hlEn = toSet.length();
            toSet.append(" ");
        }

        if (hlEn>0) {
            toSet.setSpan(new StyleSpan(Typeface.BOLD), hlSt, hlEn, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            toSet.setSpan(new UnderlineSpan(), hlSt, hlEn, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvns[view].setText(toSet);

        tvnpos.setText(Integer.toString(sPos+1)+" / "+Integer.toString(sTotal));
    }

    void setLines() {
        // show one line above the current one
        int lineOffset = 0;
        if (cline>0)
            lineOffset = cline-1;

        for (int i=0; i<4; i++) {
            if (i+lineOffset < alNote.size()) {
                setLine(i+lineOffset, i*2);
                tvns[i*2+1].setText(alWords.get(i+lineOffset));
            } else {
                tvns[i*2].setText("");
                tvns[i*2+1].setText("");
            }
        }
    }

    void parseJson() {
        // load user notes
        ArrayList<ArrayList<String>> songList = new HarpHelper().loadUserNotes(getContext());

        getActivity().setTitle(songList.get(songId).get(0));
        alNote = new ArrayList<ArrayList<Integer>>();
        alWords = new ArrayList<String>();

        int noteCursor = 0;
        // After the title at index 0 the entries alternate notes and lyrics: [Title, "4,-4,5",
        // Hello, "6", World] gives alNote [[3,13,4],[5]], alWords [Hello, World] and sTotal 4.
        for (int k = 1; k < songList.get(songId).size(); k+=2)
        {
            alNote.add(new ArrayList<Integer>());
            // go through song
            String s = songList.get(songId).get(k);
            String[] splited = s.split(",");
            for (int j=0; j < splited.length; j++)
            {
                alNote.get(noteCursor).add(noteToMyNote(Integer.parseInt(splited[j])));
                sTotal++;
            }
            alWords.add(songList.get(songId).get(k+1));

            noteCursor++;
        }


    }


    // convert native note index to +/- tablature notation
    String myNoteToString(int noteValue) {
        if (noteValue > 9)
            return "-"+ Integer.toString(noteValue-9);
        else
            return "+"+ Integer.toString(noteValue+1);
    }


    void getMicrophonePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which calls gotPerm when access is
            // granted.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        }else
            gotPerm();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // A refusal or a cancelled request shows an alert and pops this screen off the back
            // stack.
            case MY_PERMISSIONS_REQUEST_RECORD_AUDIO: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    gotPerm();
                else {
                    ((MainActivity)getActivity()).myAlert("we need microphone access to recognize the notes..", true);
                }
            }
        }
    }


    String getJsonStr() {
        String json = "";
        try {
            InputStream is = getContext().getAssets().open("play.js");
            // Reads the whole asset with available() taken as its length; an IOException yields an
            // empty string.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {

        }
        return json;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the view was kept while paused, nothing else restarts what onPause stopped.
        if (nm!=null && !nm.mShouldContinue)
            gotPerm();
    }

    @Override
    public void onPause() {

        // Clearing the flag lets the recording thread leave its loop after its current read and
        // release the recorder; onResume checks the same flag to restart.
        if (nm!=null)
            nm.mShouldContinue = false;
        if (tm!=null)
            tm.cancel();
        ((MainActivity)getActivity()).unKeepScreen();
        super.onPause();
    }

    // convert signed note numbers to native array positions
    int noteToMyNote(int i) {
        // -3 becomes 12 and 4 becomes 3; myNoteToString turns these back into "-3" and "+4".
        if (i<0) return 9-i; else return i-1;
    }
}
