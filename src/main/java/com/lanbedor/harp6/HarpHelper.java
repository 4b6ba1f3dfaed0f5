/*
 * Reads and writes the user's song list, and reads practice levels. loadUserNotes prefers the
 * Java-serialized list in the private file and falls back to the JSON default songs when that file
 * is absent or unreadable. storeUserNotes overwrites the file with the whole list, so callers load
 * the full list, change it and store all of it. Asset text comes through readAsset.
 */
package com.lanbedor.harp6;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps the user's songs: each song is its title, then pairs of a note line ("4,-4,5") and a
 * lyrics line. Saved songs live in private file songs.hm; until one is saved, the default songs
 * come from asset play.js.
 */
public class HarpHelper {

    final String SONGS_FILE = "songs.hm";

    @SuppressWarnings("unchecked")
    public ArrayList<ArrayList<String>> loadUserNotes(Context context) {
        // A file that exists but fails to open, deserialize or cast is logged and treated like no
        // file, so the default songs come back.
        if (context.getFileStreamPath(SONGS_FILE).exists()) {
            try {
                ObjectInputStream ois =
                        new ObjectInputStream(
                                context.openFileInput(SONGS_FILE));
                ArrayList<ArrayList<String>> songs = (ArrayList<ArrayList<String>>) ois.readObject();
                ois.close();
                return songs;
            } catch (Exception e) {
                Log.e("mylog", "songs not read");
            }
        }
        return loadDefaultSongs(context);
    }

    /**
     * Returns false, after logging, when opening or writing fails; MODE_PRIVATE replaces any
     * earlier contents of the file.
     */
    public boolean storeUserNotes(Context context, ArrayList<ArrayList<String>> songs) {
        try {
            ObjectOutputStream oos =
                    new ObjectOutputStream(
                            context.openFileOutput(SONGS_FILE, Context.MODE_PRIVATE));
            oos.writeObject(songs);
            oos.close();
        } catch (Exception e) {
            Log.e("mylog", "songs not stored");
            return false;
        }
        return true;
    }

    /**
     * Each element of the JSON array becomes one song, and each of its entries a string, in order.
     * A parse failure keeps the songs read so far and returns them, possibly none.
     */
    ArrayList<ArrayList<String>> loadDefaultSongs(Context context) {
        ArrayList<ArrayList<String>> songs = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(readAsset(context, "play.js"));
            for (int i = 0; i < arr.length(); i++) {
                JSONArray song = arr.getJSONArray(i);
                ArrayList<String> al = new ArrayList<>();
                for (int j = 0; j < song.length(); j++)
                    al.add(song.getString(j));
                songs.add(al);
            }
        } catch (Exception e) {
            Log.e("mylog", "default songs not read");
        }
        return songs;
    }

    /**
     * One practice level of asset practice.js: its "lname" and its "notes", a note line.
     */
    JSONObject loadLevel(Context context, int levelId) {
        try {
            // On any failure this returns an empty object, so optString calls on it give empty
            // strings.
            return new JSONArray(readAsset(context, "practice.js")).getJSONObject(levelId);
        } catch (Exception e) {
            Log.e("mylog", "level not read");
            return new JSONObject();
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8.
     */
    String readAsset(Context context, String name) throws IOException {
        InputStream is = context.getAssets().open(name);
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        is.close();
        return new String(buffer, "UTF-8");
    }
}
