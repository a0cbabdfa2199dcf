package com.draletro.welovemath;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The end of a round: the "score" extra that GameActivity sends and the stored best score, with a
 * way back into a round of the same operation or home.
 */
public class GameOverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);

        TextView score = findViewById(R.id.score);
        TextView bestScore = findViewById(R.id.best_score);
        score.setText(getString(R.string.score, getIntent().getIntExtra("score", 0)));
        bestScore.setText(getString(R.string.best_score,
                getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("best_score", 0)));
    }

    public void playAgain(View view) {
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }

    public void goHome(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
