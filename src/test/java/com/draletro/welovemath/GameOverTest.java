/*
 * Plays a round until its timer ends and checks what follows: the saved best score, the
 * rewarded-ad prompt and the game-over screen. Each test starts with timeOut, which chooses
 * whether the ad loads, answers one question right and idles past the sixty-second countdown.
 * Without an ad the round finishes and starts GameOverActivity at once. With an ad it first shows
 * a yes/no dialog, and answerDialog presses one of its buttons.
 */
package com.draletro.welovemath;

import static com.draletro.welovemath.GameActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The end of a round: time out with or without a rewarded ad, and the game-over screen. */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    @Before
    public void setUp() {
        // Reuses the round tests' media set-up, so MediaPlayer.create returns a player here as
        // well.
        new GameActivityTest().setUp();
    }

    /** A round with one right answer, so a score of 20, played until its time runs out. */
    static ActivityController<GameActivity> timeOut(boolean adLoaded) {
        // The flag is static and outlives each test, so every round sets it before the activity
        // loads its ad.
        RewardedVideoAd.noFill = !adLoaded;
        ActivityController<GameActivity> round = GameActivityTest.startRound("+");
        // One right answer gives the score of 20 that the tests expect.
        GameActivityTest.answer(round.get(), true);
        // 61 seconds clears the 60-second countdown with a second left over for a tick that starts
        // late.
        GameActivityTest.idleFor(61000);
        return round;
    }

    static Intent gameOverOf(Activity finished) {
        // The round finishes itself, and isFinishing is true once finish has been called.
        assertTrue(finished.isFinishing());
        // Robolectric removes the intent it returns here from its queue, so every call yields the
        // next started activity.
        Intent next = shadowOf(finished).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static void answerDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // The dialog hands the click on through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timeOutWithoutAd_opensGameOverWithScoreAndRaisesBest() {
        // The stored best is below 20, so this round's score must replace it.
        prefs().edit().putInt("best_score", 5).apply();

        Intent gameOver = gameOverOf(timeOut(false).get());

        // The score travels in the "score" extra, the key GameOverActivity reads.
        assertEquals(20, gameOver.getIntExtra("score", 0));
        assertEquals(20, prefs().getInt("best_score", 0));
    }

    @Test
    public void lowerScore_leavesBestScore() {
        prefs().edit().putInt("best_score", 100).apply();

        gameOverOf(timeOut(false).get());

        assertEquals(100, prefs().getInt("best_score", 0));
    }

    @Test
    public void timeOutWithAd_yesPlaysVideoAndGivesThirtySeconds() {
        ActivityController<GameActivity> round = timeOut(true);
        GameActivity game = round.get();

        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Pausing and resuming the round plays the part of leaving for the video and coming back;
        // the clock then reads the 30 seconds the reward gives.
        round.pause().resume();
        GameActivityTest.idleFor(500);

        // Saying yes keeps the round open instead of ending it.
        assertFalse(game.isFinishing());
        assertEquals("30s", game.clock.getText().toString());
    }

    @Test
    public void timeOutWithAd_noEndsTheRound() {
        GameActivity game = timeOut(true).get();

        answerDialog(DialogInterface.BUTTON_NEGATIVE);

        // Saying no ends the round the same way a timeout without an ad does, with the same score
        // of 20.
        assertEquals(20, gameOverOf(game).getIntExtra("score", 0));
    }

    @Test
    public void gameOverScreen_showsBothScoresAndLeadsToRoundOrHome() {
        prefs().edit().putInt("best_score", 50).apply();
        Intent gameOver = gameOverOf(timeOut(false).get());

        // The screen is built from the intent the round started, so it gets the real score extra.
        GameOverActivity over = Robolectric.buildActivity(GameOverActivity.class, gameOver).setup().get();
        assertEquals("Score: 20", ((TextView) over.findViewById(R.id.score)).getText().toString());
        // The stored 50 beats this round's 20, so the best score shown stays 50.
        assertEquals("Best score: 50", ((TextView) over.findViewById(R.id.best_score)).getText().toString());
        over.findViewById(R.id.play_again).performClick();
        assertTrue(over.isFinishing());
        assertEquals(GameActivity.class.getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());

        // A new screen is needed because the first one has finished.
        over = Robolectric.buildActivity(GameOverActivity.class, gameOver).setup().get();
        over.findViewById(R.id.home).performClick();
        assertTrue(over.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());
    }
}
