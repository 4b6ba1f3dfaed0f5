package com.lanbedor.harp6;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a finished level's name and its score, the fraction of notes hit, as a percentage.
 */
public class LevelScoreFrag extends Fragment {

    int levelId;
    double score;

    public LevelScoreFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            levelId = Integer.parseInt(getArguments().getString("levelid"));
            score = Double.parseDouble(getArguments().getString("levelscore"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_level_score, container, false);
        getActivity().setTitle("Score");
        // Back or Up leaves the score, the level and its instructions for the practice list.
        ((MainActivity) getActivity()).multiplePop = 3;

        ((TextView) rootView.findViewById(R.id.tvScoreLevel)).setText(
                new HarpHelper().loadLevel(getContext(), levelId).optString("lname"));
        ((TextView) rootView.findViewById(R.id.tvScore)).setText(Math.round(score * 100) + "%");
        return rootView;
    }
}
