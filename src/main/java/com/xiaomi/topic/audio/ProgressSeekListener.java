/*
 * Handles seeking on the play layout's progress bar, treating progress as a percentage of
 * owner.duration. While the user drags, it sets owner.seeking, shows a floating indicator that
 * follows the thumb and prints the target second. On release it converts the percentage to
 * milliseconds and seeks the player if it is started or paused.
 */
package com.xiaomi.topic.audio;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.xiaomi.kge.PlayState;
import com.xiaomi.topic.R;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

  final LocalVoicePlayLayout owner;

  ProgressSeekListener(LocalVoicePlayLayout owner) {
    this.owner = owner;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user drags update the label, so progress set from code leaves the indicator alone;
    // duration 60 at progress 25 shows 15.
    if (fromUser) {
      owner.seekingTimeText.setText(owner.getContext().getString(R.string.record_seconds,
          owner.duration * progress / 100));
      updateThumbPosition(seekBar);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    owner.seeking = true;
    updateThumbPosition(seekBar);
    owner.seekingIndication.setVisibility(View.VISIBLE);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    owner.seeking = false;
    owner.seekingIndication.setVisibility(View.INVISIBLE);
    // Seconds times 1000 gives milliseconds: progress 25 of duration 60 gives 25 * 60 * 1000 / 100
    // = 15000.
    owner.seekPosition = seekBar.getProgress() * owner.duration * 1000 / 100;
    // In any other player state the target stays in seekPosition; after a seek here it is reset to
    // 0.
    if (owner.player != null
      && (owner.player.getStatus() == PlayState.Started || owner.player.getStatus() == PlayState.Paused)) {
      owner.player.seekTo(owner.seekPosition);
      owner.seekPosition = 0;
    }
  }

  private void updateThumbPosition(SeekBar seekBar) {
    // Start at the track's left edge inside the play area, minus half the indicator width, so the
    // indicator centres on the thumb.
    int x = owner.playingArea.getLeft() + seekBar.getLeft() + seekBar.getPaddingLeft()
        - owner.seekingIndication.getMeasuredWidth() / 2;
    // With a max of 0 the division is skipped and the indicator stays at the track start.
    if (seekBar.getMax() != 0) {
      // Add the track width scaled by progress/max; a 200px track at progress 50 of 100 adds 100.
      x +=
          (seekBar.getMeasuredWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight())
              * seekBar.getProgress() / seekBar.getMax();
    }
    FrameLayout.LayoutParams layoutParams =
        (FrameLayout.LayoutParams) owner.seekingIndication.getLayoutParams();
    layoutParams.leftMargin = x;
    owner.seekingIndication.setLayoutParams(layoutParams);
  }
}
