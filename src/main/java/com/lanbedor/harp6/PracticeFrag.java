/*
 * Lists the practice levels named in the practice.js asset and opens the instructions for the
 * tapped level. The asset is read whole into a string and parsed as a JSON array of objects, and
 * each object's lname becomes one list row. Any read or parse failure leaves the list empty.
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

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class PracticeFrag extends Fragment {


    ListView plv;

    public PracticeFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_practice, container, false);
        // Titles the screen and resets the Back and Up depth to one entry each time the view is
        // built.
        getActivity().setTitle("Practice");
        ((MainActivity)getActivity()).multiplePop = 1;

        // levels
        String[] levels;
        try {
            JSONArray arr = new JSONArray(getJsonStr());
            levels = new String[arr.length()];
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                levels[i] = o.getString("lname");
            }
        } catch (Exception e) {
            levels = new String[]{};
        }

        plv = rootView.findViewById(R.id.plv);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, levels);
        plv.setAdapter(adapter);
        // A row's position equals its index in the practice.js array, and that index is passed on
        // as the level number.
        plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity)getActivity()).openPracticeInstructions(position);
            }
        });

        return rootView;
    }

    String getJsonStr() {
        String json = "";
        try {
            InputStream is = getContext().getAssets().open("practice.js");
            // available() is taken as the full asset length; an IOException yields an empty
            // string, which the JSONArray constructor then rejects, leaving the list empty.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {

        }
        return json;
    }
}
