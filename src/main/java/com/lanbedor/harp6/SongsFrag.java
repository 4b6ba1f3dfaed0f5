/*
 * Lists the user's saved songs with an extra "add new.." row at the end and routes taps to
 * MainActivity. Each row label is element 0 of one inner list returned by
 * HarpHelper.loadUserNotes, in the same order, so a row position is also the song index. ldata
 * keeps the shown strings so the click listener can tell the final row apart from the songs.
 */
package com.lanbedor.harp6;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class SongsFrag extends Fragment {

    ArrayList<ArrayList<String>> alUserSongs;
    int songsBurnt = 0;

    String [] ldata;

    public SongsFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        getActivity().setTitle("Play");

        ArrayList<String> alSongs = new ArrayList<>();

        HarpHelper helper = new HarpHelper();
        alUserSongs = helper.loadUserNotes(getContext());

        for (int i=0; i<alUserSongs.size(); i++) {
            // Only the first string of each inner list is shown; the rest of the song's data is
            // not used here.
            alSongs.add(alUserSongs.get(i).get(0));
        }

        // Appended after the songs so it is always the last row, which the click listener relies
        // on.
        alSongs.add("add new..");

        ldata = alSongs.toArray(new String[0]);

        ListView lv = view.findViewById(R.id.slv);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, ldata);

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With 3 songs ldata has 4 entries: positions 0 to 2 open those songs, and
                // position 3 (length-1) opens the editor with -1. With no songs, position 0 is the
                // add row.
                if (position < (ldata.length-1) ) {

                    ((MainActivity)getActivity()).openPlay(position);
                }
                else {

                    ((MainActivity)getActivity()).openEditSong(-1);
                }
            }
        });


        return view;
    }

}
