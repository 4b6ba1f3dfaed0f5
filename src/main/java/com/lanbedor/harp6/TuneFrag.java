/*
 * Runs a live note-recognition screen that starts only once microphone permission is confirmed or
 * granted. gotPerm then makes a NotesManager, loads its notes, starts recognition and wires twenty
 * buttons that choose which note index it records. A Timer posts a message every 200 ms, and the
 * Handler reads the manager's notePlaying, message and messageCount to update two text views.
 * onPause saves the notes, clears mShouldContinue and cancels the timer. onResume rebuilds the
 * manager and timer through gotPerm when a stopped manager exists.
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

import java.util.Timer;
import java.util.TimerTask;

public class TuneFrag extends Fragment {

    /**
     * Kept so gotPerm, which can run later from the permission callback or onResume, can still
     * find the buttons and text views.
     */
    View rootView;

    /**
     * Null until permission is first granted; onPause and onResume check this before touching it,
     * and each gotPerm call replaces it.
     */
    NotesManager notesManager;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this fragment's request.
     */
    final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 110;

    Handler mHandler;
    Timer timer;
    /**
     * Ticks of 200 ms since the last new message was shown; above 10 the message view is cleared.
     */
    int messageLoopCount = 0;
    /**
     * Last manager messageCount already shown; a larger value from the manager means a new
     * message.
     */
    int messageCount = 0;


    public TuneFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_tune, container, false);

        ((MainActivity)getActivity()).keepScreen();

        // Either calls gotPerm at once or leaves it to onRequestPermissionsResult after the user
        // answers.
        getMicrophonePermission();

        return rootView;
    }

    void gotPerm() {

        getActivity().setTitle("Tune");

        notesManager = new NotesManager();

        // Notes are loaded before recognition starts; onPause writes them back with storeNotes.
        notesManager.loadNotes(getContext());
        notesManager.startRecognizing();

        // bttp1 to bttp10 set noteRecording 0 to 9 and bttm1 to bttm10 set 10 to 19, so bttm3 sets
        // 12. The listeners read the notesManager field at click time, so they act on the manager
        // made by the latest gotPerm.
        TextView bttp1 = rootView.findViewById(R.id.bttp1);
        bttp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 0;
            }
        });

        TextView bttp2 = rootView.findViewById(R.id.bttp2);
        bttp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 1;
            }
        });

        TextView bttp3 = rootView.findViewById(R.id.bttp3);
        bttp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 2;
            }
        });

        TextView bttp4 = rootView.findViewById(R.id.bttp4);
        bttp4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 3;
            }
        });

        TextView bttp5 = rootView.findViewById(R.id.bttp5);
        bttp5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 4;
            }
        });

        TextView bttp6 = rootView.findViewById(R.id.bttp6);
        bttp6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 5;
            }
        });

        TextView bttp7 = rootView.findViewById(R.id.bttp7);
        bttp7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 6;
            }
        });

        TextView bttp8 = rootView.findViewById(R.id.bttp8);
        bttp8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 7;
            }
        });

        TextView bttp9 = rootView.findViewById(R.id.bttp9);
        bttp9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 8;
            }
        });

        TextView bttp10 = rootView.findViewById(R.id.bttp10);
        bttp10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 9;
            }
        });

        TextView bttm1 = rootView.findViewById(R.id.bttm1);
        bttm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 10;
            }
        });

        TextView bttm2 = rootView.findViewById(R.id.bttm2);
        bttm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 11;
            }
        });

        TextView bttm3 = rootView.findViewById(R.id.bttm3);
        bttm3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 12;
            }
        });

        TextView bttm4 = rootView.findViewById(R.id.bttm4);
        bttm4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 13;
            }
        });

        TextView bttm5 = rootView.findViewById(R.id.bttm5);
        bttm5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 14;
            }
        });

        TextView bttm6 = rootView.findViewById(R.id.bttm6);
        bttm6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 15;
            }
        });

        TextView bttm7 = rootView.findViewById(R.id.bttm7);
        bttm7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 16;
            }
        });

        TextView bttm8 = rootView.findViewById(R.id.bttm8);
        bttm8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 17;
            }
        });

        TextView bttm9 = rootView.findViewById(R.id.bttm9);
        bttm9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 18;
            }
        });

        TextView bttm10 = rootView.findViewById(R.id.bttm10);
        bttm10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesManager.noteRecording = 19;
            }
        });

        // Final so the anonymous Handler can use them.
        final TextView tvPlaying = rootView.findViewById(R.id.tvPlaying);
        final TextView tvMessage = rootView.findViewById(R.id.tvMessage);
        // The no-argument Handler binds to the looper of the thread calling gotPerm, which here is
        // the UI thread (onCreateView, the permission callback or onResume), so the views are
        // updated on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {
                int np  = notesManager.notePlaying;
                // A negative value leaves the previous "now playing" text unchanged.
                if (np > -1) {
                    // The index is shifted by one before formatting: index 4 gives
                    // myNoteToString(5), "+5", and index 12 gives 13, "-3", matching the bttm3
                    // button.
                    tvPlaying.setText("now playing " + myNoteToString(np+1));
                }

                // A new message resets the tick count; the increment below then makes it 1 on the
                // tick that shows it.
                if (notesManager.messageCount > messageCount ) {
                    messageCount = notesManager.messageCount;
                    tvMessage.setText(notesManager.message);
                    messageLoopCount = 0;
                }

                messageLoopCount++;
                // A message shown with count 1 is cleared when the count reaches 11, ten ticks or
                // about 2000 ms later.
                if (messageLoopCount > 10) { // 10 * 200ms
                    tvMessage.setText("");
                }
            }
        };
        // Runs run() on the Timer's own background thread with no initial delay and a 200 ms fixed
        // rate; it only posts a message, so no view is touched off the handler's thread.
        timer = new Timer();
        timer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        // handleMessage ignores the what value 1; every message triggers a
                        // refresh.
                        mHandler.obtainMessage(1).sendToTarget();
                    }
                },
                0,
                200);

    }

    /**
     * Values 1 to 10 become "+1" to "+10", values above 10 become "-" followed by the value minus
     * 10 (13 gives "-3"), and 0 becomes an empty string.
     */
    String myNoteToString(int noteNumber) {
        if (noteNumber == 0) {
            return "";
        }
        else if (noteNumber > 10) {
            return "-" + Integer.toString(noteNumber-10);
        }
        else {
            return "+" + Integer.toString(noteNumber);
        }
    }

    void getMicrophonePermission() {

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            // The fragment's requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    MY_PERMISSIONS_REQUEST_RECORD_AUDIO);

        }
		else {
			gotPerm();
		}

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Other request codes match no case and are ignored. Only a granted first result calls
            // gotPerm; a denial or an empty result asks MainActivity to show an alert instead.
            case MY_PERMISSIONS_REQUEST_RECORD_AUDIO: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					gotPerm();
                } else {

					((MainActivity)getActivity()).myAlert("we need microphone access to recognize the notes..",true);

                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the view was kept while paused, restart what onPause stopped; the new
        // NotesManager counts its messages from 0.
        if (notesManager != null && !notesManager.mShouldContinue) {
            ((MainActivity)getActivity()).keepScreen();
            messageCount = 0;
            // Permission is not checked again here; a manager only exists after an earlier gotPerm
            // that followed a granted permission.
            gotPerm();
        }
    }

    @Override
    public void onPause() {

        if (notesManager != null) {

            // Notes are saved on every pause while a manager exists, before its loop is told to
            // stop.
            notesManager.storeNotes(getContext());

            // ensure thread won't continue
            notesManager.mShouldContinue = false;
        }

        // A cancelled Timer cannot be rescheduled; only a new call to gotPerm, from onResume or a
        // new view, creates another one.
        if (timer != null) {
            timer.cancel();
        }

        ((MainActivity)getActivity()).unKeepScreen();

        super.onPause();

    }
}
