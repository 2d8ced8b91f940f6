/*
 * Tracks the publish screen's progress seek bar, which counts in milliseconds. While the user
 * drags, it shows the time as mm:ss, moves uploadView to follow the thumb, and seeks the player.
 * uploadView is shown when a touch starts and hidden when it ends.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xiaomi.kge.PlayState;

/**
 * Progress seek bar change listener, need to do:
 * 1. move the floating time label along with the thumb
 * 2. playback seek to progress
 *
 */
class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SongPublishActivity activity;
    final TextView thumbLabel;

    ProgressSeekBarListener(SongPublishActivity activity, TextView thumbLabel) {
        this.activity = activity;
        this.thumbLabel = thumbLabel;
    }

    /**
     * The left margin is the bar's left edge plus its left padding, minus half of uploadView's
     * width, plus thumbLabel's width and margins, plus the track width scaled by progress/max. For
     * example, left 10, padding 20 and 20, uploadView 60 wide, label 40 with margins 5 and 5, bar
     * 300 wide, and progress 500 of 1000 give 0 + 50 + 130 = 180.
     */
    private void updateThumbPosition(SeekBar seekBar) {
        int seekBarLeftBorder =
                seekBar.getLeft() + seekBar.getPaddingLeft()
                        - activity.uploadView.getMeasuredWidth()/ 2;
        int seekBarRightBorder =
                seekBarLeftBorder + thumbLabel.getMeasuredWidth()
                        + ((LinearLayout.LayoutParams) thumbLabel.getLayoutParams()).leftMargin
                        + ((LinearLayout.LayoutParams) thumbLabel.getLayoutParams()).rightMargin;
        // A max of 0 skips the scaling, which avoids dividing by zero and leaves the view at the
        // bar's start offset.
        if (seekBar.getMax() != 0) {
            seekBarRightBorder += (seekBar.getMeasuredWidth()
                    - seekBar.getPaddingLeft() - seekBar.getPaddingRight())
                    * seekBar.getProgress() / seekBar.getMax();
        }

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) activity.uploadView.getLayoutParams();
        params.leftMargin = seekBarRightBorder;
        activity.uploadView.setLayoutParams(params);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, not by the user, neither update the label nor seek.
        if (fromUser) {
            // 125000 ms gives 2 minutes and 125000 % 60000 / 1000 = 5 seconds, shown as "02:05".
            int minutes = progress / 60000;
            int seconds = progress % 60000 / 1000;
            activity.timeView.setText(String.format("%1$02d:%2$02d", minutes, seconds));
            updateThumbPosition(seekBar);
            // Seeks whenever not playing. While playing, it seeks only for jumps of 3000 ms or
            // more from getPosition, so small drags don't re-seek.
            if (activity.player.getStatus() != PlayState.Started ||
                    activity.player.getStatus() == PlayState.Started
                    && Math.abs(activity.player.getPosition() - progress) >= 3000) {
                // While playing at 10000 ms, a drag to 12000 ms differs by 2000 and does not seek,
                // but a drag to 13000 ms does.
                activity.player.seek(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The position is set before the view is made visible so it does not first appear at an
        // old place.
        updateThumbPosition(seekBar);
        activity.uploadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.uploadView.setVisibility(View.INVISIBLE);
    }
}
