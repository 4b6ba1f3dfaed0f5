/*
 * Builds the root menu screen: it titles the activity, sets the back-press depth to one, hides the
 * Up arrow because no screen sits below it, and wires five buttons to the activity's open methods
 * for songs, tuning, practice, about and academy.
 */
package com.lanbedor.harp6;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MainFrag extends Fragment {

    public MainFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // This also runs when Back returns here, because the view is rebuilt; it resets the Back
        // and Up depth to one entry and turns off the Up arrow that every open method turns on.
        getActivity().setTitle("Harmonica Legend");
        ((MainActivity)getActivity()).multiplePop = 1;
        ((MainActivity)getActivity()).hideBackBtt();

        rootView.findViewById(R.id.bttplay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).openSongs();
            }
        });

        rootView.findViewById(R.id.btttune).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).openTune();
            }
        });

        rootView.findViewById(R.id.bttpractice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).openPractice();
            }
        });

        rootView.findViewById(R.id.bttabout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).openAbout();
            }
        });

        rootView.findViewById(R.id.bttacademy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).openAcademy();
            }
        });

        return rootView;
    }
}
