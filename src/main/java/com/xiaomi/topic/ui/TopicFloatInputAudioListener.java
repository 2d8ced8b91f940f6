/*
 * Receives recorder events for TopicFloatInputActivity and acts only on a finished recording. It
 * stores the recording's path and length on the activity and shows the playback layout with them.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.audio.RecorderCallback;

class TopicFloatInputAudioListener implements RecorderCallback {

  final TopicFloatInputActivity activity;
  
  TopicFloatInputAudioListener(TopicFloatInputActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onRecordReset() {

  }
  
  @Override
  public void onRecordStart() {
    
  }

  @Override
  public void onRecordFinish(String audioPath, long recordLength) {
    // recordLength / 1000 rounded up, so 1200 gives 2 and 1000 gives 1.
    int length = (int) Math.ceil(recordLength / 1000.0);
    activity.audioPath = audioPath;
    activity.audioLength = length;
    activity.voicePlayLayout.setVisibility(View.VISIBLE);
    activity.voicePlayLayout.setAudio(audioPath, length);
  }

}
