/*
 * Hosts every screen of the app in the single container mainfl and switches between screens with
 * fragment transactions. onCreate installs the root menu fragment without a back-stack entry. Each
 * open method replaces the container with a new fragment, records the change on the back stack,
 * shows the Up arrow and passes any ids as string arguments. Back and Up both pop multiplePop
 * entries, a value the menu and practice screens reset to 1. Small helpers let fragments show
 * alerts, hide the Up arrow and keep the screen awake while listening.
 */
package com.lanbedor.harp6;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class MainActivity extends AppCompatActivity {

    final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 110;
    /**
     * How many back-stack entries one Back or Up press pops; the loops in onSupportNavigateUp and
     * onBackPressed run this many times.
     */
    int multiplePop = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a rotation the fragment manager has already restored the screen and back stack.
        if (savedInstanceState != null)
            return;

        // The root screen is added without addToBackStack, so popping every entry returns here and
        // the next Back finishes the activity.
        MainFrag mf = new MainFrag();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.mainfl, mf);
        ft.commit();
    }

    void openSongs() {
        SongsFrag sf = new SongsFrag();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.mainfl, sf);
        // Recording the replace is what lets Back or Up bring the previous screen back.
        ft.addToBackStack(null);

        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void openPlay(int songId) {
        Fragment f = new PlayFrag();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Bundle b = new Bundle();
        // Ids travel as strings, so openPlay(3) stores "3" under "songid" and PlayFrag parses it
        // back with Integer.parseInt.
        b.putString("songid", Integer.toString(songId));

        f.setArguments(b);

        ft.replace(R.id.mainfl, f);

        ft.addToBackStack(null);

        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void openEditSong(int songId) {
        Fragment f = new EditSongFrag();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Bundle b = new Bundle();
        b.putString("songid", Integer.toString(songId));

        f.setArguments(b);

        ft.replace(R.id.mainfl, f);

        ft.addToBackStack(null);

        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void openLevel(int levelNum) {
        Fragment f = new LevelFrag();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Bundle b = new Bundle();
        b.putString("levelid", Integer.toString(levelNum));

        f.setArguments(b);

        ft.replace(R.id.mainfl, f);

        ft.addToBackStack(null);

        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void openLevelScore(int levelNo, double score) {
        Fragment f = new LevelScoreFrag();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // put play variables in bundle
        Bundle b = new Bundle();
        b.putString("levelid", Integer.toString(levelNo));
        // Double.toString keeps the fraction, so a score of 0.75 is stored as "0.75".
        b.putString("levelscore", Double.toString(score));

        f.setArguments(b);

        ft.replace(R.id.mainfl, f);

        ft.addToBackStack(null);

        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    void openPracticeInstructions(int levelNum) {
        Fragment f = new PracticeInstructionsFrag();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Bundle b = new Bundle();
        b.putString("levelid", Integer.toString(levelNum));

        f.setArguments(b);

        ft.replace(R.id.mainfl, f);

        ft.addToBackStack(null);

        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    void openTune() {
        TuneFrag tf = new TuneFrag();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.mainfl, tf);
        ft.addToBackStack(null);
        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void openPractice() {
        PracticeFrag pf = new PracticeFrag();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.mainfl, pf);
        ft.addToBackStack(null);
        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void openAbout() {
        AboutFrag af = new AboutFrag();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.mainfl, af);
        ft.addToBackStack(null);
        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void openAcademy() {
        AcademyFrag af = new AcademyFrag();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.mainfl, af);
        ft.addToBackStack(null);
        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The dialog belongs to the activity, so it stays visible after the pop; with goBack the pop
     * happens right after show, not when Ok is pressed.
     */
    void myAlert(String message, boolean goBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

        if (goBack)
            getSupportFragmentManager().popBackStack();

    }

    /**
     * Called by the root menu screen, where there is nothing to go up to.
     */
    void hideBackBtt() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Unlike onBackPressed this does not check the back-stack count first; each popBackStack
        // call queues the removal of one entry.
        for (int i=0; i<multiplePop;i++)
            getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onBackPressed() {

        // Only when no entries remain, on the root menu, does Back close the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            for (int i=0; i<multiplePop;i++)
                getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }


    public void keepScreen() {
        // PlayFrag sets this once it starts listening to the microphone and clears it through
        // unKeepScreen in onPause.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void unKeepScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


}
