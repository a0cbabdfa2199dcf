/*
 * Runs a timed arithmetic quiz for the operator stored in preferences. Each question shows two
 * random operands, and the correct answer plus wrong answers go onto four buttons. Each tap goes
 * to chooseAnswer, which updates the counters, widens the operand range and adds time at set
 * scores, then builds the next question. A CountDownTimer, started from onResume and cancelled in
 * onPause, keeps remainingTime current. When the timer ends, the player either gets a rewarded
 * video offer through GameOverDialog, which can grant thirty seconds, or goes to GameOverActivity
 * with the score, which is stored as best_score when higher.
 */
package com.draletro.welovemath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Random;

public class GameActivity extends AppCompatActivity implements RewardedVideoAdListener,GameOverDialog.GameOverDialogListener {

    TextView clock, clock_add, questionText, questionTextnd,questionTextCategory, correctOrWrong, numberOfQuest;
    Button answerButton, answerButton1, answerButton2, answerButton3;
    CountDownTimer countDownTimer;
    /**
     * score starts at 1 and grows by one per correct answer, and numberOfQuestion starts at 1 and
     * grows by one per answer. remainingTime holds the whole seconds left and is the value
     * onResume restarts the timer from.
     */
    int upperLimit, lowerLimit, score, numberOfQuestion, remainingTime, correctAnswer;
    /**
     * Candidate answers for the current question, rebuilt by generateQuestion. Only the first four
     * entries reach the buttons.
     */
    ArrayList<Integer> answers = new ArrayList<>();
    SharedPreferences sharedPreferences;
    MediaPlayer correctAnswerSound, wrongAnswerSound;
    RelativeLayout rl_bot_game;
    MyHelperClass myHelperClass;
    RewardedVideoAd mRewardedVideoAd;
    String operation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // One private preferences file holds the operator, the music switch and best_score.
        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        operation = sharedPreferences.getString("operation", "+");
        // No timer is started in onCreate; onResume starts the first one from this resource value.
        remainingTime = getResources().getInteger(R.integer.remaining_time);

        // The rewarded video is requested up front so openDialog can check whether one is ready
        // when time runs out.
        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(GameActivity.this);
        loadRewardedVideoAd();

        layouts();
        correctAnswerSound = MediaPlayer.create(GameActivity.this, R.raw.correct);
        wrongAnswerSound = MediaPlayer.create(GameActivity.this, R.raw.wrong);

        // The helper adds the banner ad into rl_bot_game and starts the looping game music if the
        // music preference is on.
        myHelperClass = new MyHelperClass(this, rl_bot_game, R.raw.game);

        playAgain();

    }

    private void layouts() {

        rl_bot_game = findViewById(R.id.rl_bot_game);
        clock = findViewById(R.id.clock);
        clock_add = findViewById(R.id.clock_add);
        questionText = findViewById(R.id.questionText);
        questionTextnd = findViewById(R.id.questionTextnd);
        questionTextCategory = findViewById(R.id.questionTextCategory);
        correctOrWrong = findViewById(R.id.correctOrWrong);
        numberOfQuest = findViewById(R.id.numberOfQuest);
        answerButton = findViewById(R.id.answerButton);
        answerButton1 = findViewById(R.id.answerButton1);
        answerButton2 = findViewById(R.id.answerButton2);
        answerButton3 = findViewById(R.id.answerButton3);

    }

    /**
     * Resets both counters and the operand range to 1..8, then shows the first question; the timer
     * is left alone.
     */
    private void playAgain() {

        score = 1;
        numberOfQuestion = 1;

        upperLimit = 8;
        lowerLimit = 1;

        numberOfQuest.setText(String.format("%s / %s", Integer.toString(score), Integer.toString(numberOfQuestion)));

        generateQuestion();
    }

    /**
     * Called at scores 10 and 20, which widens operands from 1..8 to 1..18 and then to 1..28.
     */
    private void updateLimits() {
                upperLimit += 10;
    }

    /**
     * The extra 100 ms makes the first tick show the full count. For example, 30 gives 30100 ms
     * and a first label of 30s. Each tick also stores the whole seconds left, so a pause or a
     * bonus can restart from them.
     */
    public void startCountDownTimer(int timeRemaining) {
        countDownTimer = new CountDownTimer((timeRemaining * 1000) + 100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                clock.setText((millisUntilFinished / 1000) + "s");
                remainingTime = (int) (millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                openDialog();
            }
        }.start();
    }

    /**
     * With a rewarded video ready, the timer is cancelled and GameOverDialog is shown, and its
     * answer comes back through applyRewardVideo. Otherwise the game ends at once with the score
     * passed as an extra and best_score raised if beaten.
     */
    private void openDialog() {

        if (isRewardedVideoAdLoaded() == true) {
            countDownTimer.cancel();
            GameOverDialog gameOverDialog = new GameOverDialog();
            gameOverDialog.show(getSupportFragmentManager(), null);

        } else {
            Intent intent = new Intent(this, GameOverActivity.class);
            intent.putExtra("score", calculateScore());

            if (sharedPreferences.getInt("best_score", 0) < calculateScore()) {
                sharedPreferences.edit().putInt("best_score", calculateScore()).apply();
            }

            startActivity(intent);
            finish();
        }
    }

    /**
     * Callback from GameOverDialog. True plays the rewarded video; false ends the game the same
     * way openDialog does when no ad is ready.
     */
    @Override
    public void applyRewardVideo(Boolean reward) {
            if (reward==true) {
                showRewardedVideoAd();
            } else {
                Intent intent = new Intent(this, GameOverActivity.class);
                intent.putExtra("score", calculateScore());
                if (sharedPreferences.getInt("best_score",0)<calculateScore()){
                    sharedPreferences.edit().putInt("best_score",calculateScore()).apply();
                }
                startActivity(intent);
                finish();
            }
    }


    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getResources().getString(R.string.REWARD_AD_ID), new AdRequest.Builder().build());

    }

    /**
     * show is only called while an ad is loaded; otherwise the call does nothing.
     */
    private void showRewardedVideoAd() {

        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    private Boolean isRewardedVideoAdLoaded() {
        return mRewardedVideoAd.isLoaded();
    }


    /**
     * Each operand is drawn from lowerLimit to upperLimit inclusive, e.g. 1..8 at the start.
     */
    private void generateQuestion() {

        int firstNumber = generateRandom(upperLimit,lowerLimit);
        int secondNumber = generateRandom(upperLimit,lowerLimit);

        questionText.setText(Integer.toString(firstNumber));
        questionTextnd.setText(Integer.toString(secondNumber));
        questionTextCategory.setText(operation);

        int spread = 0;

        // Any operator other than +, - and * falls to integer division, which truncates: 7 / 3
        // gives 2. The divisor is never 0 because operands start at 1. For -, the result can be
        // zero or negative, e.g. 3 - 7 gives -4.
        switch (operation) {
            case "+":
                correctAnswer = firstNumber + secondNumber;
                spread = 2;//Incorrect answers with sufficient distance
                break;

            case "-":
                correctAnswer = firstNumber - secondNumber;
                spread = 1;//Incorrect answers with near distance
                break;

            case "*":
                correctAnswer = firstNumber * secondNumber;
                spread = upperLimit;//Incorrect answers with sufficient distance
                break;

            default:
                correctAnswer = firstNumber / secondNumber;
                spread = lowerLimit;//Incorrect answers with near distance
                break;
        }

        // Index 0..3 of the button that will hold the correct answer.
        int correctPosition = generateRandom(4,0);

        answers.clear();

        // A wrong answer is added on every pass; the correct one is inserted before it at its position
        for (int i = 0; i < 4; i++) {
            // The correct answer goes in before that pass's wrong answer, so it lands exactly at
            // index correctPosition. For position 2 the list reads wrong, wrong, correct, wrong,
            // wrong, which is five entries in all.
            if (i == correctPosition) {
                answers.add(correctAnswer);
            }

            // spread scales the range of wrong answers. For "*" with upperLimit 8 they range over
            // 1..64, and for "-" over 1..8.
            int wrongAnswer = generateRandom((upperLimit*spread),lowerLimit);

            // Redraws until this wrong answer differs from the correct one.
            while (wrongAnswer == correctAnswer) {
                wrongAnswer = generateRandom((upperLimit*spread),lowerLimit);
            }
            answers.add(wrongAnswer);
        }

        // Only indices 0..3 are shown, and correctPosition is within that range, so one of the
        // four buttons always shows the correct answer.
        answerButton.setText(Integer.toString(answers.get(0)));
        answerButton1.setText(Integer.toString(answers.get(1)));
        answerButton2.setText(Integer.toString(answers.get(2)));
        answerButton3.setText(Integer.toString(answers.get(3)));

    }

    /**
     * Returns a value in lowerLimit..lowerLimit+upperLimit-1, using a new Random each call. The
     * parameters shadow the fields of the same names, so only the arguments matter.
     */
    private int generateRandom(int upperLimit, int lowerLimit) {
        return new Random().nextInt(upperLimit)+lowerLimit;
    }

    /**
     * Takes the tapped view, which must be an AppCompatButton, and judges it by comparing its text
     * with the decimal form of correctAnswer.
     */
    public void chooseAnswer(View view) {

        if (((AppCompatButton) view).getText().equals(Integer.toString(correctAnswer))) {
            correctOrWrong.setText("Correct!");
            correctOrWrong.setVisibility(View.VISIBLE);

            score++;

            // Because score starts at 1, reaching 10 takes nine correct answers.
            if (score == 10 || score == 20) {
                updateLimits();
            }

            // At every multiple of ten, the timer restarts with five extra seconds and the
            // clock_add label fades out over two seconds. For example, 12 s left becomes 17 s.
            if (score % 10 == 0) {
                countDownTimer.cancel();
                animation();
                startCountDownTimer(remainingTime + 5);
            }
            sound(true);

        } else {
            correctOrWrong.setText("Wrong!");
            correctOrWrong.setVisibility(View.VISIBLE);

            sound(false);
        }
        // Every answer, right or wrong, counts as a question and moves on to a new one.
        numberOfQuestion++;
        numberOfQuest.setText(String.format("%s / %s", Integer.toString(score), Integer.toString(numberOfQuestion)));
        generateQuestion();

    }

    /**
     * Plays nothing when the music preference is off (default on). The else branches stop, release
     * and rebuild the player, so each answer plays its clip from the start.
     */
    private void sound(Boolean correct) {

        if (sharedPreferences.getBoolean("music", true)) {
            if (correct) {
                if (!correctAnswerSound.isPlaying() && correctAnswerSound == null) {

                    correctAnswerSound = MediaPlayer.create(GameActivity.this, R.raw.correct);
                    correctAnswerSound.setVolume(100, 100);
                    correctAnswerSound.start();

                } else {
                    correctAnswerSound.stop();
                    correctAnswerSound.release();
                    correctAnswerSound = MediaPlayer.create(GameActivity.this, R.raw.correct);
                    correctAnswerSound.setVolume(100,100);
                    correctAnswerSound.start();
                }
            } else {
                if (!wrongAnswerSound.isPlaying() && wrongAnswerSound == null) {
                    wrongAnswerSound = MediaPlayer.create(GameActivity.this, R.raw.wrong);
                    wrongAnswerSound.setVolume(100,100);
                    wrongAnswerSound.start();
                } else {
                    wrongAnswerSound.stop();
                    wrongAnswerSound.release();
                    wrongAnswerSound = MediaPlayer.create(GameActivity.this, R.raw.wrong);
                    wrongAnswerSound.setVolume(100, 100);
                    wrongAnswerSound.start();
                }
            }
        }
    }

    /**
     * Gives 10 points per unit of score and takes 3 per unit of the gap between the counters.
     * Score 5 with numberOfQuestion 8 gives 50 - 9 = 41, and a fresh game gives 10.
     */
    protected int calculateScore() {
        return (score * 10) + ((numberOfQuestion - score) * (-3));
    }

    private void animation() {
        clock_add.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeOut)
                .duration(2000)
                .repeat(0)
                .playOn(clock_add);
    }
    
    /**
     * Cancelling the timer leaves remainingTime at its last tick, so onResume can continue from
     * there.
     */
    @Override
    protected void onPause() {
        super.onPause();
        myHelperClass.pauseMusic();
        countDownTimer.cancel();

    }

    /**
     * Also starts the first timer of a game. A remainingTime of 0 starts none.
     */
    @Override
    protected void onResume() {
        super.onResume();
        myHelperClass.startMusic(sharedPreferences.getBoolean("music", true));
        if (remainingTime != 0) {
            startCountDownTimer(remainingTime);
        }
    }

    /**
     * Releases the background music and both answer sound players.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHelperClass.stopMusic();
        correctAnswerSound.release();
        wrongAnswerSound.release();
    }

    /**
     * The default back handling finishes this activity. MainActivity is then opened, and the timer
     * is cancelled so its onFinish cannot open the game-over flow afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        countDownTimer.cancel();
        finish();
    }


    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * If remainingTime is 0, the game ends with score and best_score handled as elsewhere.
     * Otherwise a new rewarded video is requested for the next time-out and the timer is
     * cancelled, leaving onResume to restart it from remainingTime.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (remainingTime == 0) {
            Intent intent = new Intent(this, GameOverActivity.class);
            intent.putExtra("score", calculateScore());
            if (sharedPreferences.getInt("best_score",0)<calculateScore()){
                sharedPreferences.edit().putInt("best_score",calculateScore()).apply();
            }
            startActivity(intent);
            finish();

        } else {
            loadRewardedVideoAd();
            countDownTimer.cancel();
        }
    }

    /**
     * Sets rather than adds, so the player gets thirty seconds whatever was left.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        remainingTime = 30;
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
