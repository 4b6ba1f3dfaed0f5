package com.lanbedor.harp6;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Adds a song (songid -1) or edits one: the title, and the lines, a note line then its lyrics
 * line, alternating as HarpHelper keeps them.
 */
public class EditSongFrag extends Fragment {

    int songId = -1;
    ArrayList<ArrayList<String>> alUserSongs;
    EditText etSongTitle;
    EditText etSongLines;

    public EditSongFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            songId = Integer.parseInt(getArguments().getString("songid"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_song, container, false);
        getActivity().setTitle("Edit song");

        etSongTitle = view.findViewById(R.id.etSongTitle);
        etSongLines = view.findViewById(R.id.etSongLines);

        alUserSongs = new HarpHelper().loadUserNotes(getContext());
        if (songId != -1) {
            ArrayList<String> song = alUserSongs.get(songId);
            etSongTitle.setText(song.get(0));
            StringBuilder sb = new StringBuilder();
            for (int k = 1; k < song.size(); k++) {
                if (k > 1) sb.append("\n");
                sb.append(song.get(k));
            }
            etSongLines.setText(sb.toString());
        }

        view.findViewById(R.id.bttSaveSong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSong();
            }
        });

        return view;
    }

    /**
     * Stores the song and returns to the previous screen, or shows what Play could not read and
     * stores nothing.
     */
    void saveSong() {
        MainActivity ma = (MainActivity) getActivity();
        String title = etSongTitle.getText().toString().trim();
        if (title.isEmpty()) {
            ma.myAlert("the song needs a title..", false);
            return;
        }

        ArrayList<String> song = new ArrayList<>();
        song.add(title);
        String[] lines = etSongLines.getText().toString().trim().split("\n", -1);
        for (int k = 0; k < lines.length; k += 2) {
            String notes = checkNotes(lines[k]);
            if (notes == null) {
                ma.myAlert("line " + (k + 1) + ": notes are 1 to 10 (blow) and -1 to -10 (draw), separated by commas..", false);
                return;
            }
            song.add(notes);
            // A last note line without lyrics gets an empty one, since Play reads them in pairs.
            song.add(k + 1 < lines.length ? lines[k + 1] : "");
        }

        if (songId == -1)
            alUserSongs.add(song);
        else
            alUserSongs.set(songId, song);
        new HarpHelper().storeUserNotes(getContext(), alUserSongs);

        ma.getSupportFragmentManager().popBackStack();
    }

    /**
     * Returns the note line as Play reads it, e.g. " 4, -4,+5" gives "4,-4,5", or null when a
     * note is not 1 to 10 or -1 to -10.
     */
    String checkNotes(String line) {
        StringBuilder sb = new StringBuilder();
        for (String s : line.split(",", -1)) {
            int note;
            try {
                note = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return null;
            }
            if (note == 0 || note > 10 || note < -10)
                return null;
            if (sb.length() > 0) sb.append(",");
            sb.append(note);
        }
        return sb.toString();
    }
}
