/*
 * Builds the time-up prompt as an AlertDialog and reports its answer to the host activity.
 * onAttach keeps the host as the listener, and each of the two buttons passes true or false to
 * applyRewardVideo.
 */
package com.draletro.welovemath;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Offers a rewarded video for 30 more seconds when the round's time runs out. The answer goes to
 * the activity that shows it; the dialog cannot be dismissed without one.
 */
public class GameOverDialog extends DialogFragment {

    /**
     * Set in onAttach; both button handlers report through it.
     */
    private GameOverDialogListener listener;

    /**
     * The host implements this to learn the choice: true to watch the video, false to decline it.
     */
    public interface GameOverDialogListener {
        void applyRewardVideo(Boolean reward);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the hosting activity implements
        // GameOverDialogListener.
        listener = (GameOverDialogListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside touches can't close the dialog, so one of the two buttons must
        // be pressed.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.time_up)
                .setMessage(R.string.watch_video)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.applyRewardVideo(true);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.applyRewardVideo(false);
                    }
                })
                .create();
    }
}
