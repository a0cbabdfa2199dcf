/*
 * Builds shared screen decoration for an activity: a banner ad in a given layout, looping
 * background music, moving cloud views and rows of single-character tiles with random backgrounds.
 * The constructor reads the music preference and the image array, then creates the banner, the
 * cloud animations and the music in that order. Music starts at once when the preference is on.
 * The owning activity then drives the music through startMusic, pauseMusic and stopMusic from its
 * lifecycle. It should call myRecycler only once no more tiles will be built, because tile
 * backgrounds read the image array.
 */
package com.draletro.welovemath;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MyHelperClass implements Animation.AnimationListener {

    private Context context;
    private Animation animation_x,animation_y, animation_x_move,animation_y_move ;
    private RelativeLayout relativeLayout_banner;
    private MediaPlayer mediaPlayer;
    private int media_file;
    private Boolean music_choice;
    /**
     * Drawable ids used for tile backgrounds, held open until myRecycler.
     */
    private TypedArray typedArray;

    /**
     * media_file is a raw resource id for the background track; relativeLayout_banner receives the
     * banner ad.
     */
    MyHelperClass(Context context, RelativeLayout relativeLayout_banner, int media_file) {
        this.context = context;
        this.relativeLayout_banner = relativeLayout_banner;

        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        this.music_choice = sharedPreferences.getBoolean("music", true);

        this.media_file = media_file;

        typedArray = context.getResources().obtainTypedArray(R.array.images);

        createBanner();
        createAnimations();
        createMusic();
    }

    /**
     * Adds one horizontally centred row per string to rl_last, one tile per character. Rows get
     * ids 1, 2, 3 and so on, each placed BELOW the previous id. The first row's anchor is 0, which
     * RelativeLayout treats as no anchor, so it sits at the top. For "AB" and "C", row 1 holds A
     * and B, and row 2 below it holds C.
     */
    public void createRelativeLayouts(RelativeLayout rl_last, List<String> rel_name, float textSize, int tileWidth, int tileHeight, int margins) {
        RelativeLayout[] bottomLayouts = new RelativeLayout[rel_name.size()];

        int counter = 0;
        for (int i = 0; i < rel_name.size(); i++) {
            bottomLayouts[i] = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            bottomLayouts[i].setId(counter + 1);
            layoutParams.addRule(RelativeLayout.BELOW, counter);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            bottomLayouts[i].setLayoutParams(layoutParams);

            List<Character> nameList = convertStringToCharList(rel_name.get(i));
            createTextView(bottomLayouts[i], nameList, textSize, tileWidth, tileHeight, margins);


            rl_last.addView(bottomLayouts[i], layoutParams);

            counter++;
        }

    }

    /**
     * Places each tile END_OF the one before, so tiles run left to right from the first one, whose
     * anchor is 0. Tile ids restart at 1 in every row without clashing, because RelativeLayout
     * resolves rules only among children of the same parent. Each tile is tileWidth by tileHeight,
     * with margins on its left and top only.
     */
    private void createTextView(RelativeLayout rl_lay, List<Character> nameList, float textSize, int tileWidth, int tileHeight, int margins) {
        TextView[] tv = new TextView[nameList.size()];

        int counter = 0;

        for (int j = 0; j < nameList.size(); j++) {

            tv[j] = new TextView(context);
            tv[j].setText(String.valueOf(nameList.get(j)));
            tv[j].setBackground(ContextCompat.getDrawable(context, randomBackGround()));
            tv[j].setTextSize(textSize);
            tv[j].setGravity(Gravity.CENTER);
            tv[j].setTextColor(Color.WHITE);
            tv[j].setId(counter + 1);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tileWidth, tileHeight);
            layoutParams.setMargins(margins, margins, 0, 0);
            layoutParams.addRule(RelativeLayout.END_OF, counter);
            tv[j].setLayoutParams(layoutParams);

            // A repeat count of -1 keeps the pulse running for as long as the view lives.
            YoYo.with(Techniques.Pulse)
                    .duration(800)
                    .repeat(-1)
                    .playOn(tv[j]);

            rl_lay.addView(tv[j], layoutParams);

            counter++;
        }
    }

    /**
     * Rebuilds the id array from typedArray on each call and picks one entry uniformly; entries
     * that are not resources read as 0. An empty array makes nextInt throw
     * IllegalArgumentException, and calls after myRecycler are invalid.
     */
    private int randomBackGround() {

        int[] background = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            background[i] = typedArray.getResourceId(i, 0);
        }

        int r = new Random().nextInt(typedArray.length());

        return background[r];
    }

    /**
     * Keeps the characters in order; an empty string yields an empty list and so an empty row.
     */
    private List<Character> convertStringToCharList(String name) {

        List<Character> new_name = new ArrayList<>();

        char[] chars = name.toCharArray();
        for (char c : chars) {
            new_name.add(c);
        }
        return new_name;
    }

    /**
     * Releases typedArray; no tiles may be built after this.
     */
    public void myRecycler() {
        typedArray.recycle();
    }

    /**
     * The shuffle picks two different vertical anchors from top, bottom and centre for the two
     * clouds. The first cloud moves with the x animation and the second with the y one. Sizes and
     * margins come from the eighty_dp, sixty_dp and ten_dp dimensions.
     */
    public void createClouds(final RelativeLayout relativeLayout) {

        List<Integer> positions = new ArrayList<>();
        positions.add(RelativeLayout.ALIGN_PARENT_TOP);
        positions.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
        positions.add(RelativeLayout.CENTER_VERTICAL);

        Collections.shuffle(positions);


        for (int i = 0; i < 2; i++) {
            TextView tv_cloud = new TextView(context);
            tv_cloud.setBackground(ContextCompat.getDrawable(context, R.drawable.cloud2));
            if (i == 0) {
                tv_cloud.startAnimation(animation_x_move);
            } else {
                tv_cloud.startAnimation(animation_y_move);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.eighty_dp),
                    (int) context.getResources().getDimension(R.dimen.sixty_dp));
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.ten_dp),
                    (int) context.getResources().getDimension(R.dimen.ten_dp), 0, 0);
            layoutParams.addRule(positions.get(i));
            tv_cloud.setLayoutParams(layoutParams);

            relativeLayout.addView(tv_cloud, layoutParams);

        }
    }

    /**
     * The track loops and uses the volume_50 integer resource for both channels. Playback starts
     * only if the music preference read in the constructor is on.
     */
    private void createMusic() {

        mediaPlayer = MediaPlayer.create(context, media_file);
        mediaPlayer.setVolume(context.getResources().getInteger(R.integer.volume_50), context.getResources().getInteger(R.integer.volume_50));
        mediaPlayer.setLooping(true);

        startMusic(music_choice);
    }

    /**
     * Starts or resumes only when music is true and the player is not already playing, so repeated
     * calls do not restart the track.
     */
    public void startMusic(Boolean music) {

        if (music) {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }

    }

    /**
     * Pausing keeps the playback position, so startMusic resumes from there.
     */
    public void pauseMusic() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stopMusic() {

        // The player is stopped and released whether it is playing, paused or never started.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * Registered on both cloud animations, but none of the three callbacks does anything.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Each animation object is shared by whichever cloud view is started with it.
     */
    private void createAnimations() {

        animation_x_move = AnimationUtils.loadAnimation(context, R.anim.movex);
        animation_y_move = AnimationUtils.loadAnimation(context, R.anim.movey);
        animation_x_move.setAnimationListener(this);
        animation_y_move.setAnimationListener(this);

    }

    /**
     * Initializes Mobile Ads and adds a standard-size banner, full width and centred, to the
     * layout given at construction. loadAd fetches the ad asynchronously.
     */
    private void createBanner() {

        MobileAds.initialize(context, context.getResources().getString(R.string.ADMOB_APP_ID));
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getResources().getString(R.string.BANNER_AD_ID));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        adView.setLayoutParams(adParams);
        relativeLayout_banner.addView(adView);

    }
}
