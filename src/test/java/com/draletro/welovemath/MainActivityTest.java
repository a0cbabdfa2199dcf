/*
 * Starts the home screen through the package's launch intent and checks what it shows and what it
 * starts. launch resolves the launcher class from that intent and builds it, so every test that
 * uses launch fails if the launcher is some other activity. music reads the helper's private
 * player by reflection, because MainActivity exposes no player of its own. Several tests follow
 * the intent that home started into a GameActivity and check the round it gives. Others drive the
 * music switch and the lifecycle, checking both the home player and a round's answer sounds.
 */
package com.draletro.welovemath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The home screen, started as a launcher starts the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // The media set-up has to be in place before onCreate, because that is where the helper
        // builds its player.
        new GameActivityTest().setUp();
    }

    /** The app's start: the manifest's launcher activity. The README's start command runs it. */
    static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity, and the cast
        // to MainActivity below fails if the launcher is any other activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    static MediaPlayer music(MainActivity main) {
        // The lookup depends on the helper's private field name, so renaming that field breaks it.
        return ReflectionHelpers.getField(main.myHelperClass, "mediaPlayer");
    }

    @Test
    public void launch_showsTitleTilesCloudsBannerAndMusic() throws Exception {
        MainActivity main = launch();

        StringBuilder title = new StringBuilder();
        // Each child of rl_title is the row of tiles for one word. A space follows every row,
        // which is why the expected title ends with a space.
        for (int row = 0; row < main.rl_title.getChildCount(); row++) {
            ViewGroup tiles = (ViewGroup) main.rl_title.getChildAt(row);
            for (int i = 0; i < tiles.getChildCount(); i++) {
                title.append(((TextView) tiles.getChildAt(i)).getText());
            }
            title.append(' ');
        }
        assertEquals(main.getString(R.string.app_name) + " ", title.toString());

        int clouds = 0;
        for (int i = 0; i < main.rl_main.getChildCount(); i++) {
            // Only children with an attached animation count as clouds, and exactly two are
            // expected.
            if (main.rl_main.getChildAt(i).getAnimation() != null) {
                clouds++;
            }
        }
        assertEquals(2, clouds);
        // The banner has to be the first child of the bottom layout.
        assertTrue(main.rl_bot_main.getChildAt(0) instanceof AdView);
        assertTrue(music(main).isPlaying());
        assertTrue(music(main).isLooping());
    }

    @Test
    public void operationButton_storesOperationAndStartsThatRound() throws Exception {
        MainActivity main = launch();
        ViewGroup operations = main.findViewById(R.id.operations);

        // Child 2 of the operations layout is the button tagged "*".
        operations.getChildAt(2).performClick();

        assertEquals("*", main.sharedPreferences.getString("operation", null));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        // The round is built from the very intent home started, and it shows the operation stored
        // in the preferences.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        assertEquals("*", game.questionTextCategory.getText().toString());
    }

    @Test
    public void musicSwitch_turnsMusicAndAnswerSoundsOffAndOn() throws Exception {
        MainActivity main = launch();

        main.musicSwitch.setChecked(false);
        assertFalse(main.sharedPreferences.getBoolean("music", true));
        assertFalse(music(main).isPlaying());

        // A round built while the switch is off reads "music" as false and plays no sound on a
        // tap, whether the answer is right or wrong.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.answerButton.performClick();
        assertFalse(game.correctAnswerSound.isPlaying() || game.wrongAnswerSound.isPlaying());

        // Switching music back on starts home's player right away without waiting for onResume.
        // The same round then plays a sound on its next tap, so it reads the choice again for each
        // answer, not only when it starts.
        main.musicSwitch.setChecked(true);
        assertTrue(main.sharedPreferences.getBoolean("music", false));
        assertTrue(music(main).isPlaying());
        game.answerButton.performClick();
        assertTrue(game.correctAnswerSound.isPlaying() || game.wrongAnswerSound.isPlaying());
    }

    /** Music switched off leaves the player paused; leaving the screen must still release it. */
    @Test
    public void musicSwitchedOff_playerIsReleasedWhenHomeCloses() {
        // The controller is built directly and kept, so the test can drive pause, stop and destroy
        // itself.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().musicSwitch.setChecked(false);
        MediaPlayer player = music(home.get());

        home.pause().stop().destroy();

        // ShadowMediaPlayer reaches END only after release, which here comes through onDestroy
        // even though the player was paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void backFromRound_goesHome() throws Exception {
        MainActivity main = launch();
        ((ViewGroup) main.findViewById(R.id.operations)).getChildAt(0).performClick();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // Home finished when the round started, so back has to start MainActivity anew rather than
        // return to an existing one.
        game.onBackPressed();

        assertTrue(game.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
