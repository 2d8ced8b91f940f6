/*
 * Runs the recorder view's timed work on the looper it is given. A volume poll repeats to feed the
 * touch area's ring, and a countdown runs once a second to label elapsed or remaining time,
 * stopping the recording at zero. Each loop continues only by posting its next message to
 * owner.recordHandler, so removing those messages ends it.
 */
package com.xiaomi.topic.audio;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.R;

class RecorderHandler extends Handler {

  final TouchableTopicAudioRecorderView owner;

  RecorderHandler(TouchableTopicAudioRecorderView owner, Looper looper) {
    super(looper);
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    // The owner's context must be an Activity; once it is finishing, every message is dropped,
    // which also ends both loops.
    if (!((Activity) owner.context).isFinishing()) {
      switch (msg.what) {
        case 1:
          owner.recorder.stopRecording(true);
          break;
        case 100:
          if (owner.recorder != null) {
            // update the volume ring of the touch area
            if (owner.touchArea != null) {
              Message message = Message.obtain();
              message.what = 100;
              message.arg1 = owner.recorder.getAmplitude();
              owner.touchAreaHandler.sendMessage(message);
            }
            // Reposting after 100 ms reads the amplitude about ten times a second for as long as
            // owner.recorder is set.
            owner.recordHandler.sendEmptyMessageDelayed(100, 100L);
          }
          break;
        case 101:
          if (owner.touchArea != null) {
            Message message = Message.obtain();
            message.what = msg.what;
            message.arg1 = msg.arg1;
            // arg1 is the seconds left. Above 5 the label shows elapsed time, so maxSeconds 180
            // with arg1 170 shows 10; from 5 down it shows the seconds remaining.
            if (msg.arg1 > 5) {
              String timeRecorded =
                  owner.getResources().getString(R.string.record_seconds,
                      owner.maxSeconds - msg.arg1);
              message.obj = timeRecorded;
            } else {
              String remainTime =
                  owner.getResources().getString(R.string.remain_seconds, msg.arg1);
              message.obj = remainTime;
            }
            owner.touchAreaHandler.sendMessage(message);
          }
          if (msg.arg1 > 0) {
            Message message = Message.obtain();
            message.what = 101;
            message.arg1 = msg.arg1 - 1; // count down one second
            owner.recordHandler.sendMessageDelayed(message, 1000);
          } else {
            // Reaching zero means the full maxSeconds have been counted, so recording is stopped.
            owner.recorder.stopRecording(false);
          }
          break;
        default:
          LogUtils.debug("invalid message code " + msg.what);
          break;
      }
    }
  }

}
