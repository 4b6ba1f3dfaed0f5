/*
 * Shows the About screen: onCreateView inflates the fragment_about layout without attaching it to
 * the container, and sets the activity title to About.
 */
package com.lanbedor.harp6;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * What the app is and does.
 */
public class AboutFrag extends Fragment {

    public AboutFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        getActivity().setTitle("About");
        return rootView;
    }
}
