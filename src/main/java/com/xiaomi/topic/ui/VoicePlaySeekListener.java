/*
 * Drives the seek bar of a TopicPostVoicePlayLayout. While the user drags, it marks the layout as
 * seeking and shows an indicator over the thumb with the time under it. On release it seeks to the
 * chosen point and resumes playback. Progress is read as a percentage of audioData's duration.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.xiaomi.topic.R;

class VoicePlaySeekListener implements SeekBar.OnSeekBarChangeListener {

    final TopicPostVoicePlayLayout layout;

    VoicePlaySeekListener(TopicPostVoicePlayLayout layout) {
        this.layout = layout;
    }

    /**
     * Example: a playingArea left of 10, a seek bar left of 20, a left padding of 8 and an
     * indicator 40 wide start at 10 + 20 + 8 − 20 = 18. A bar 308 wide with 8 padding on each side
     * has a 292 track, so progress 50 of 100 adds 146, giving 164.
     */
    private void updateThumbPosition(SeekBar seekBar) {
        // Subtracting half the indicator width centers it over the thumb.
        int start = layout.playingArea.getLeft() + seekBar.getLeft() +
                seekBar.getPaddingLeft() - layout.seekingIndication.getMeasuredWidth() / 2;
        // A zero max would divide by zero, so in that case the offset is skipped and the indicator
        // stays at the track start.
        if (seekBar.getMax() != 0) {
            start += seekBar.getProgress() * (seekBar.getMeasuredWidth()
                    - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / seekBar.getMax();
        }
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) layout.seekingIndication.getLayoutParams();
        layoutParams.leftMargin = start;
        layout.seekingIndication.setLayoutParams(layoutParams);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic progress changes are ignored, and only drags move the indicator. The time
        // shown is duration × progress / 100 / 1000, so a duration of 60000 at progress 25 shows
        // 15 seconds.
        if (fromUser) {
            layout.seekingTimeText.setText(
                    layout.getContext().getString(R.string.record_seconds, layout.audioData.getDuration() * progress / 100 / 1000));
            updateThumbPosition(seekBar);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        layout.seeking = true;
        updateThumbPosition(seekBar);
        layout.seekingIndication.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        layout.seeking = false;
        // Multiplying before dividing keeps integer precision: progress 25 of a 60000 duration
        // gives 15000, where dividing by 100 first would give 0.
        layout.seekTo(seekBar.getProgress() * layout.audioData.getDuration() / 100);
        layout.playDirect();
    }
}
