/*
 * Switches the touch area overlay between its display states: normal, over rubbish, over lock,
 * locked, shown, preparing and hidden, plus time text and volume updates. The state cases set
 * overlapping groups of views, so the overlay's look depends on which messages arrived last.
 * Messages come from RecorderHandler, TopicAudioRecorder and the recorder view's touch handling.
 */
package com.xiaomi.topic.audio;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.R;

class TouchAreaHandler extends Handler {

  final TouchAreaView touchArea;

  /**
   * Uses the default Handler constructor, so it runs on the looper of the thread that constructs
   * the TouchAreaView.
   */
  TouchAreaHandler(TouchAreaView touchArea) {
    this.touchArea = touchArea;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 104: // finger over the lock button
        // Highlights only the lock target and shows continueView in place of the time text and
        // ring.
        touchArea.rubbishButton.setSelected(false);
        touchArea.lockButton.setSelected(true);
        touchArea.timeText.setVisibility(View.INVISIBLE);
        touchArea.cancelView.setVisibility(View.INVISIBLE);
        touchArea.continueView.setVisibility(View.VISIBLE);
        touchArea.recorderRing.setVisibility(View.INVISIBLE);
        touchArea.moveOnRubbishImage.setVisibility(View.INVISIBLE);
        touchArea.moveOnLockImage.setVisibility(View.VISIBLE);
        break;
      case 105: // recording locked
        // Locking leaves the rubbish button's selection as it was and switches the lock icon to
        // its locked image.
        touchArea.lockButton.setSelected(false);
        touchArea.timeText.setVisibility(View.VISIBLE);
        touchArea.cancelView.setVisibility(View.INVISIBLE);
        touchArea.continueView.setVisibility(View.INVISIBLE);
        touchArea.recorderRing.setVisibility(View.VISIBLE);
        touchArea.moveOnRubbishImage.setVisibility(View.INVISIBLE);
        touchArea.moveOnLockImage.setVisibility(View.INVISIBLE);
        touchArea.lockImage.setImageResource(R.drawable.ico_locked01_record_pop);
        break;
      case 103: // finger over the rubbish button
        // Mirror of 104, with the rubbish target highlighted and cancelView shown.
        touchArea.rubbishButton.setSelected(true);
        touchArea.lockButton.setSelected(false);
        touchArea.timeText.setVisibility(View.INVISIBLE);
        touchArea.cancelView.setVisibility(View.VISIBLE);
        touchArea.continueView.setVisibility(View.INVISIBLE);
        touchArea.recorderRing.setVisibility(View.INVISIBLE);
        touchArea.moveOnRubbishImage.setVisibility(View.VISIBLE);
        touchArea.moveOnLockImage.setVisibility(View.INVISIBLE);
        break;
      case 102: // normal state
        // Neither target is highlighted, and the time text and volume ring come back.
        touchArea.rubbishButton.setSelected(false);
        touchArea.lockButton.setSelected(false);
        touchArea.timeText.setVisibility(View.VISIBLE);
        touchArea.continueView.setVisibility(View.INVISIBLE);
        touchArea.cancelView.setVisibility(View.INVISIBLE);
        touchArea.recorderRing.setVisibility(View.VISIBLE);
        touchArea.moveOnRubbishImage.setVisibility(View.INVISIBLE);
        touchArea.moveOnLockImage.setVisibility(View.INVISIBLE);
        break;
      case 101: // show time
        // obj must be a String; RecorderHandler builds it from a string resource.
        touchArea.timeText.setText((String) msg.obj);
        break;
      case 106: // show touch area
        // Full reset for a new take: clears the time text and restores the unlocked lock icon that
        // 105 replaced.
        touchArea.setVisibility(View.VISIBLE);
        touchArea.startAnimation(touchArea.fadeInAnimation);
        touchArea.rubbishButton.setSelected(false);
        touchArea.lockButton.setSelected(false);
        touchArea.touchArea.setVisibility(View.VISIBLE);
        touchArea.preparingProgress.setVisibility(View.INVISIBLE);
        touchArea.timeText.setText("");
        touchArea.lockImage.setImageResource(R.drawable.ico_lock_record_pop);
        touchArea.timeText.setVisibility(View.VISIBLE);
        touchArea.cancelView.setVisibility(View.INVISIBLE);
        touchArea.continueView.setVisibility(View.INVISIBLE);
        touchArea.recorderRing.setVisibility(View.VISIBLE);
        touchArea.moveOnRubbishImage.setVisibility(View.INVISIBLE);
        touchArea.moveOnLockImage.setVisibility(View.INVISIBLE);
        break;
      case 108: // show preparing
        touchArea.setVisibility(View.VISIBLE);
        // Preparing hides the touch targets and shows only the progress spinner.
        touchArea.touchArea.setVisibility(View.INVISIBLE);
        touchArea.preparingProgress.setVisibility(View.VISIBLE);
        break;
      case 100: // volume ring
        // arg1 carries the recorder amplitude read by RecorderHandler.
        touchArea.recorderRing.setVolumeLevel(msg.arg1);
        break;
      case 107: // hide touch area
        // Visibility is set to INVISIBLE before the fade-out starts.
        touchArea.setVisibility(View.INVISIBLE);
        touchArea.startAnimation(touchArea.fadeOutAnimation);
        break;
      default:
        LogUtils.debug("invalidate msg msg.what = " + msg.what);
    }
  }

}
