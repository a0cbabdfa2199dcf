/*
 * Sets up the home screen and keeps its music in step with the activity's life and with the user's
 * switch. The preferences file named after the package holds the "music" choice, which defaults to
 * true, and the chosen "operation"; rounds started from here read both. MyHelperClass is built
 * once in onCreate with the bottom layout and the game track, and it owns the player. onResume
 * starts the player only when "music" is true, onPause pauses it and onDestroy stops it.
 */
package com.draletro.welovemath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

/**
 * The home screen and the app's start: the title as letter tiles, the clouds, the banner and the
 * music, the four operations that start a round and the music switch.
 */
public class MainActivity extends AppCompatActivity {

    RelativeLayout rl_main, rl_title, rl_bot_main;
    Switch musicSwitch;
    SharedPreferences sharedPreferences;
    MyHelperClass myHelperClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // This must run first, because the helper and the title calls below use the views it
        // finds.
        layouts();

        myHelperClass = new MyHelperClass(this, rl_bot_main, R.raw.game);
        // getDimension returns pixels for this screen as a float, and the cast drops the fraction.
        int tile = (int) getResources().getDimension(R.dimen.sixty_dp);
        // Splitting the app name at spaces gives one row of letter tiles per word.
        myHelperClass.createRelativeLayouts(rl_title, Arrays.asList(getString(R.string.app_name).split(" ")), 30,
                tile, tile, (int) getResources().getDimension(R.dimen.ten_dp));
        myHelperClass.myRecycler();
        myHelperClass.createClouds(rl_main);

        // When nothing is stored the switch starts on, as music does.
        musicSwitch.setChecked(sharedPreferences.getBoolean("music", true));
        musicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved before the player changes, so onResume and any round started
                // later see it.
                sharedPreferences.edit().putBoolean("music", isChecked).apply();
                if (isChecked) {
                    myHelperClass.startMusic(true);
                } else {
                    myHelperClass.pauseMusic();
                }
            }
        });
    }

    private void layouts() {

        rl_main = findViewById(R.id.rl_main);
        rl_title = findViewById(R.id.rl_title);
        rl_bot_main = findViewById(R.id.rl_bot_main);
        musicSwitch = findViewById(R.id.music_switch);

    }

    /**
     * The button's tag is the operation GameActivity reads: "+", "-", "*" or "/".
     */
    public void chooseOperation(View view) {
        // The tag must be a String. finish takes home off the back stack, so going back from the
        // round has to start MainActivity again.
        sharedPreferences.edit().putString("operation", (String) view.getTag()).apply();
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        myHelperClass.pauseMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preference is read on each resume, so music the user switched off stays off after a
        // pause.
        myHelperClass.startMusic(sharedPreferences.getBoolean("music", true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also runs when the switch left the player paused, so a paused player is released
        // too.
        myHelperClass.stopMusic();
    }
}
