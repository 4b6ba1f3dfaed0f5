/*
 * Shows the instruction screen for one practice level. onCreate reads the level index from the
 * "levelid" string argument. onCreateView then reads the bundled practice.js asset as a JSON
 * array, sets the activity title from that level's "lname" entry and wires the start button to ask
 * MainActivity to open the same level. Because onCreate runs before onCreateView, levelId is set
 * when parseJson indexes the array; with no arguments it stays 0.
 */
package com.lanbedor.harp6;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class PracticeInstructionsFrag extends Fragment {

    int levelId;

    public PracticeInstructionsFrag() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument is a string, so "3" becomes level 3; a missing or non-numeric value
            // makes parseInt throw.
            levelId = Integer.parseInt(getArguments().getString("levelid"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_practice_instructions, container, false);

        parseJson();

        TextView startLevelBtt = view.findViewById(R.id.startLevelBtt);
        startLevelBtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).openLevel(levelId);
            }
        });


        return view;
    }


    void parseJson() {

        try {
            JSONArray ja = new JSONArray(getJsonStr());
            // levelId is a zero-based index, so levelId 2 takes the third object; a bad index,
            // missing "lname" or unparsable text lands in the empty catch and the title is left as
            // it was.
            JSONObject jo = ja.getJSONObject(levelId);

            getActivity().setTitle(jo.getString("lname"));

        } catch (Exception e) {

        }

    }

    String getJsonStr() {
        String json = "";
        try {
            InputStream is = getContext().getAssets().open("practice.js");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer);

        } catch (IOException ex) {
            // On I/O failure the empty string reaches parseJson, whose JSONArray constructor then
            // fails and is caught there.
            return "";
        }

        return json;
    }


}
