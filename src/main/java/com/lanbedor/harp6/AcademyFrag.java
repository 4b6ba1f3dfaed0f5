package com.lanbedor.harp6;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A short lesson on the tabs and on playing one hole at a time.
 */
public class AcademyFrag extends Fragment {

    public AcademyFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_academy, container, false);
        getActivity().setTitle("Academy");
        return rootView;
    }
}
