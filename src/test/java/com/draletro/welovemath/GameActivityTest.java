package com.draletro.welovemath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** One timed round, started as the home screen starts it: the operation stored, then GameActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Before
    public void setUp() {
        // The host's media set-up: without it MediaPlayer.create gives null under Robolectric. The
        // tracks outlast the tests: Robolectric restarts a looping track twice at each end, so
        // short ones flood the main looper.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    static ActivityController<GameActivity> startRound(String operation) {
        prefs().edit().putString("operation", operation).apply();
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** In milliseconds: the tests read the clock half a second past a tick, as a countdown may start a frame late. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The answer to the question on screen, worked out from what the screen shows. */
    static int expected(GameActivity game) {
        int first = Integer.parseInt(game.questionText.getText().toString());
        int second = Integer.parseInt(game.questionTextnd.getText().toString());
        switch (game.questionTextCategory.getText().toString()) {
            case "+": return first + second;
            case "-": return first - second;
            case "*": return first * second;
            default: return first / second;
        }
    }

    static Button[] buttons(GameActivity game) {
        return new Button[]{game.answerButton, game.answerButton1, game.answerButton2, game.answerButton3};
    }

    /** Taps the right answer, or a wrong one. */
    static void answer(GameActivity game, boolean right) {
        String key = Integer.toString(expected(game));
        for (Button button : buttons(game)) {
            if (button.getText().toString().equals(key) == right) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no " + (right ? "right" : "wrong") + " answer shown");
    }

    /** The largest operand over a number of questions, each answered wrong so that the score stays. */
    static int largestOperand(GameActivity game, int questions) {
        int largest = 0;
        for (int i = 0; i < questions; i++) {
            largest = Math.max(largest, Integer.parseInt(game.questionText.getText().toString()));
            largest = Math.max(largest, Integer.parseInt(game.questionTextnd.getText().toString()));
            answer(game, false);
        }
        return largest;
    }

    @Test
    public void play_oneRightAnswerOfFour_markedAndCounted() {
        GameActivity game = startRound("/").get();
        String key = Integer.toString(expected(game));
        int right = 0;
        for (Button button : buttons(game)) {
            right += button.getText().toString().equals(key) ? 1 : 0;
        }
        assertEquals(1, right);
        assertEquals("1 / 1", game.numberOfQuest.getText().toString());

        answer(game, true);
        assertEquals("Correct!", game.correctOrWrong.getText().toString());
        assertEquals("2 / 2", game.numberOfQuest.getText().toString());

        answer(game, false);
        assertEquals("Wrong!", game.correctOrWrong.getText().toString());
        assertEquals("2 / 3", game.numberOfQuest.getText().toString());
    }

    @Test
    public void scoreTenAndTwenty_widenTheRangeAndAddFiveSeconds() {
        GameActivity game = startRound("+").get();
        assertTrue(largestOperand(game, 50) <= 8);

        for (int i = 0; i < 9; i++) {
            answer(game, true);
        }
        assertEquals(View.VISIBLE, game.clock_add.getVisibility());
        idleFor(10500);
        assertEquals("55s", game.clock.getText().toString());
        int largest = largestOperand(game, 50);
        assertTrue(largest > 8 && largest <= 18);

        for (int i = 0; i < 10; i++) {
            answer(game, true);
        }
        idleFor(10500);
        assertEquals("50s", game.clock.getText().toString());
        largest = largestOperand(game, 50);
        assertTrue(largest > 18 && largest <= 28);
    }

    @Test
    public void countdown_runsFromSixtyAndStopsWhileHidden() {
        ActivityController<GameActivity> round = startRound("-");
        GameActivity game = round.get();
        assertEquals("60s", game.clock.getText().toString());

        idleFor(10500);
        assertEquals("50s", game.clock.getText().toString());

        round.pause().stop();
        idleFor(30000);
        round.restart().start().resume();
        idleFor(5500);
        assertEquals("45s", game.clock.getText().toString());
    }
}
