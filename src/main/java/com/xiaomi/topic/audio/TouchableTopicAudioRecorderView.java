/*
 * Press-and-hold record button working with a separate touch overlay. Pressing starts a recording,
 * and sliding the finger highlights the overlay's rubbish or lock target. Lifting then stops the
 * recording, cancels it, or locks it so it continues without a finger. The view owns the recorder
 * and its RecorderHandler and sends state messages to the overlay's handler; setTouchArea and
 * setCallback must be called before the first touch.
 */
package com.xiaomi.topic.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.audio.AudioRecorder;
import com.xiaomi.channel.common.network.MediaResourceUtil;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.AttrIds;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.ui.account.TopicLoginLauncherActivity;

import java.io.File;

public class TouchableTopicAudioRecorderView extends LinearLayout {
  /**
   * Used as an Activity throughout: for inflating, for finishing checks and for starting login.
   */
  Context context;
  View pressToRecordView;
  View stopRecordView;
  TextView postTextView;
  TouchAreaView touchArea;
  RecorderCallback callback;
  PowerManager.WakeLock wakeLock;
  String pressRecordText;
  String pressReRecordText;

  /**
   * Taken from the touch area on the first press, not at construction.
   */
  Handler touchAreaHandler;
  Handler recordHandler;
  AudioRecorder recorder;
  /**
   * Screen rectangles of the rubbish and lock targets, captured once on the first press and never
   * refreshed.
   */
  private Rect cancelRect;
  private Rect lockRect;
  /**
   * True after the finger is lifted over the lock target; a locked recording keeps running until
   * the next release.
   */
  private boolean locked = false;
  /**
   * Default limit of 180 seconds, which attribute index 2 can override before the recorder is
   * built.
   */
  int maxSeconds = 180;
  /**
   * Set when a take is cancelled; TopicAudioRecorder.onReset reads it to delete the file and then
   * clears it.
   */
  boolean cancelled = false;

  public TouchableTopicAudioRecorderView(Context context) {
    this(context, null);
  }

  public TouchableTopicAudioRecorderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    pressRecordText = context.getString(R.string.press_record);
    pressReRecordText = context.getString(R.string.press_re_record);
    // Reads styled attributes by index: 0 replaces the first-record hint, 1 the re-record hint and
    // 2 the time limit.
    if (attrs != null) {
      TypedArray a =
          this.context.obtainStyledAttributes(attrs, AttrIds.spinnerAttrs, 0,
              0);
      if (!TextUtils.isEmpty(a.getString(0))) {
        pressRecordText = a.getString(0);
      }
      if (!TextUtils.isEmpty(a.getString(1))) {
        pressReRecordText = a.getString(1);
      }
      // The limit is read as an integer only when attribute 2 is non-empty text; otherwise 180
      // stays.
      if (!TextUtils.isEmpty(a.getString(2))) {
        maxSeconds = a.getInteger(2, maxSeconds);
      }
    }
    // Must run after maxSeconds is settled, because the recorder's limit of maxSeconds * 1000 is
    // fixed here.
    initRecorder();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ((Activity) context).getLayoutInflater().inflate(R.layout.touchable_topic_audio_recorder_layout,
        this);
    pressToRecordView = findViewById(R.id.press_to_record);
    stopRecordView = findViewById(R.id.stop_record);
    postTextView = (TextView) findViewById(R.id.post_tiezi);
    postTextView.setText(pressRecordText);
  }

  private boolean isInCancelArea(int x, int y) {
    // Bounds are inclusive on all four sides, so a point on the right or bottom edge also counts.
    return x >= cancelRect.left && x <= cancelRect.right && y >= cancelRect.top
        && y <= cancelRect.bottom;
  }

  private boolean isInLockArea(int x, int y) {
    return x >= lockRect.left && x <= lockRect.right && y >= lockRect.top
        && y <= lockRect.bottom;
  }

  private boolean isInOwnArea(int x, int y) {
    int w = getWidth();
    int h = getHeight();
    int[] a = new int[2];
    this.getLocationOnScreen(a);
    // Compares raw screen coordinates with this view's on-screen position and size.
    return x >= a[0] && x <= a[0] + w && y >= a[1] && y <= a[1] + h;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // Lazy setup on the first press; touchArea must already be set through setTouchArea.
      if (touchAreaHandler == null) {
        touchAreaHandler = touchArea.getTouchAreaHandler();
        cancelRect = touchArea.getRubbishRect();
        lockRect = touchArea.getLockRect();
      }
      // check if sd card is usable and not full
      if (NetworkUtils.isSdCardMissing() || NetworkUtils.isSdCardBusy()) {
        Toast.makeText(context, context.getString(R.string.SDcard_tip_when_send_voice),
            Toast.LENGTH_SHORT).show();
        // A missing, busy or full SD card ends the press before any recording starts, and
        // returning true still claims the gesture.
        return true;
      } else if (NetworkUtils.isSdCardFull()) {
        Toast.makeText(context, R.string.SDcard_tip_is_full_when_voice, Toast.LENGTH_SHORT).show();
        return true;
      }
    }

    // Masking drops the pointer index so that secondary-pointer events match their base action.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        setPressed(true);
        // Recording begins only for a logged-in account, when not locked and when the recorder is
        // idle.
        if (AccountHelper.hasAccount(context) && AccountHelper.isLoggedIn(context)
            && !locked && recorder.isIdle()) {
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            recorder.beginRecording(newRecordFilePath(), 8);
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        // A system cancel discards the take, the same as dropping it on the rubbish target.
        cancelRecording();
        break;
      case MotionEvent.ACTION_MOVE:
      case MotionEvent.ACTION_POINTER_UP:
        // Moves only update the overlay highlight: rubbish wins over lock if both contain the
        // point, and otherwise the normal state is shown.
        if (AccountHelper.hasAccount(context) && AccountHelper.isLoggedIn(context)) {
          if (touchArea != null) {
            if (isInCancelArea((int) event.getRawX(), (int) event.getRawY())) {
              // finger over the rubbish button
              touchAreaHandler.sendEmptyMessage(103);
            } else if (isInLockArea((int) event.getRawX(), (int) event.getRawY())) {
              // finger over the lock button
              touchAreaHandler.sendEmptyMessage(104);
            } else {
              touchAreaHandler.sendEmptyMessage(102);
            }
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        setPressed(false);
        if (AccountHelper.hasAccount(context) && AccountHelper.isLoggedIn(context)) {
          // Unlocked release: over the lock target it locks and shows the stop view; over rubbish
          // it marks the take cancelled before stopping; anywhere else it stops and leaves the
          // keep-or-reject decision to onReset.
          if (!locked) {
            if (touchArea != null
                && isInLockArea((int) event.getRawX(), (int) event.getRawY())) {
              StatLogger.postStat(context, "and_record_lock");
              locked = true;
              pressToRecordView.setVisibility(View.INVISIBLE);
              stopRecordView.setVisibility(View.VISIBLE);
              touchAreaHandler.sendEmptyMessage(105);
            } else if (touchArea != null
                && isInCancelArea((int) event.getRawX(), (int) event.getRawY())) {
              StatLogger.postStat(context, "and_record_cancel");
              cancelled = true;
              recorder.stopRecording(false);
            } else {
              recorder.stopRecording(false);
            }
          } else {
            // While locked, releasing over this button unlocks and stops. The lock and rubbish
            // checks still follow, so a release over the lock target locks again and one over
            // rubbish cancels.
            if (isInOwnArea((int) event.getRawX(), (int) event.getRawY())) {
              locked = false;
              recorder.stopRecording(false);
            }
            if (touchArea != null
                && isInLockArea((int) event.getRawX(), (int) event.getRawY())) {
              locked = true;
              pressToRecordView.setVisibility(View.INVISIBLE);
              stopRecordView.setVisibility(View.VISIBLE);
              touchAreaHandler.sendEmptyMessage(105);
            } else if (touchArea != null
                && isInCancelArea((int) event.getRawX(), (int) event.getRawY())) {
              cancelRecording();
            }
          }
        } else {
          // Without a logged-in account, lifting over the button opens the login screen for a
          // result instead of recording.
          if (isInOwnArea((int) event.getRawX(), (int) event.getRawY())) {
            Intent login = new Intent(context, TopicLoginLauncherActivity.class);
            login.putExtra("title_id", R.string.login_hint);
            ((Activity) context).startActivityForResult(login,
                TopicLoginLauncherActivity.loginFlag);
          }
        }
        break;
      default:
        break;
    }
    // Returning true for every action keeps this view receiving the whole gesture.
    return true;
  }

  private void initRecorder() {
    // RecorderHandler runs on the main looper, so its countdown and UI updates happen on the main
    // thread whichever thread builds this view.
    recordHandler = new RecorderHandler(this, context.getMainLooper());
    recorder =
        new TopicAudioRecorder(this, context, maxSeconds * 1000, recordHandler);
  }

  public boolean isRecording() {
    return recorder.isRecording();
  }

  public void cancelRecording() {
    // cancelled is set so that onReset deletes the file, and locked is cleared so that the next
    // press can record.
    cancelled = true;
    locked = false;
    recorder.stopRecording(false);
  }

  /**
   * The name carries the day and the current time in milliseconds, so each recording gets its own
   * path.
   */
  public String newRecordFilePath() {
    // One timestamp feeds both parts of the name, giving yyyyMMdd_millis.spx in the directory from
    // getMediaDirectory.
    long now = System.currentTimeMillis();
    return NetworkUtils.getFilePath(MediaResourceUtil.getMediaDirectory(3),
        DateFormat.format("yyyyMMdd", now).toString() + "_" + now
            + ".spx");
  }

  final void deleteRecordFile() {
    // With no output path yet, there is nothing to delete.
    if (!TextUtils.isEmpty(recorder.getOutputPath())) {
      new File(recorder.getOutputPath()).delete();
    }
  }

  public void showReRecordHint() {
    // Empty re-record text leaves the current hint as it is.
    if (!TextUtils.isEmpty(pressReRecordText)) {
      postTextView.setText(pressReRecordText);
    }
  }

  public void setTouchArea(TouchAreaView view) {
    touchArea = view;
  }

  public void setCallback(RecorderCallback callback) {
    this.callback = callback;
  }

  public void showRecordHint() {
    postTextView.setText(pressRecordText);
  }
}
