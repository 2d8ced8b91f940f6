/*
 * Ties the recorder view's record cycle to the base AudioRecorder callbacks. onPrepare takes a
 * bright-screen wake lock, pauses other playback, notifies the callback and shows the preparing
 * spinner. onPause starts the volume and countdown loops. onReset decides whether the output file
 * is kept or deleted. onStop releases the lock, restores the buttons, stops both loops and hides
 * the touch area.
 */
package com.xiaomi.topic.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.audio.AudioRecorder;
import com.xiaomi.kge.playback.PlaybackNotification;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;

import java.io.File;

class TopicAudioRecorder extends AudioRecorder {

  final TouchableTopicAudioRecorderView owner;

  TopicAudioRecorder(TouchableTopicAudioRecorderView owner, Context context, int maxSecond,
      Handler handler) {
    super(context, maxSecond, handler);
    this.owner = owner;
  }

  @Override
  public void onPrepare() {
    // Any hint other than the first-record text means the user is recording again, which is logged
    // as a stat.
    if (!(owner.postTextView.getText().toString()
        .equalsIgnoreCase(context.getString(R.string.press_record)))) {
      StatLogger.postStat(context, "and_record_again");
    }
    // The wake lock is stored on the owner so that onStop can release it.
    owner.wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
        PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
        "KMusicActivity");
    owner.wakeLock.acquire();
    PlaybackNotification.pauseOthers(false, null);
    // owner.callback must be set before recording starts, because it is called here and in onStop
    // without a null check.
    owner.callback.onRecordStart();
    owner.touchAreaHandler.sendEmptyMessage(108);
  }

  @Override
  public void onStart() {
    Toast.makeText(context, R.string.recording_error, Toast.LENGTH_SHORT).show();
    stopRecording(true);
  }

  @Override
  public void onPause() {
    owner.recordHandler.sendEmptyMessage(100);
    Message message = owner.recordHandler.obtainMessage();
    message.what = 101;
    // The countdown starts at maxSeconds, so RecorderHandler first shows 0 elapsed and then counts
    // down once a second.
    message.arg1 = owner.maxSeconds;
    owner.recordHandler.sendMessage(message);
    owner.touchAreaHandler.sendEmptyMessage(106);

    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    v.vibrate(40);
  }

  @Override
  public void onFinish() {
  }

  @Override
  public void onSuccess() {
    Toast.makeText(context, R.string.recording_error, Toast.LENGTH_SHORT).show();
    owner.touchAreaHandler.sendEmptyMessage(107);
  }

  @Override
  public void onReset() {
    // A cancelled take is deleted, and the flag is cleared so the next recording starts
    // uncancelled.
    if (owner.cancelled) {
      owner.cancelled = false;
      owner.deleteRecordFile();
    } else {
      // Takes whose duration is under 1000, in the recorder's duration unit, are rejected as too
      // short.
      if (owner.recorder.getDuration() < 1000) {
        Toast.makeText(context, R.string.record_too_short, Toast.LENGTH_SHORT).show();
        owner.deleteRecordFile();
      } else {
        File f = new File(owner.recorder.getOutputPath());
        // Files under 1000 bytes are treated as failed and deleted; an empty file is deleted
        // without a toast.
        if (f.length() < 1000) {// failed
          if (f.length() > 0) {
            Toast.makeText(context, R.string.recording_error, Toast.LENGTH_SHORT).show();
          }
          f.delete();
        } else {// succeed
          if (owner.callback != null) {
            owner.callback.onRecordFinish(owner.recorder.getOutputPath(),
                owner.recorder.getDuration());
          }
        }
      }
    }
  }

  @Override
  public void onStop() {
    if (owner.wakeLock != null) {
      owner.wakeLock.release();
    }
    owner.pressToRecordView.setVisibility(View.VISIBLE);
    owner.stopRecordView.setVisibility(View.INVISIBLE);
    // Removing both message codes ends the self-posting volume and countdown loops in
    // RecorderHandler.
    owner.recordHandler.removeMessages(101);
    owner.recordHandler.removeMessages(100);
    owner.touchAreaHandler.sendEmptyMessage(107);
    owner.callback.onRecordReset();
  }
}
