/*
 * Hooks a recorder view reports to: recording started, finished with its file and duration, and
 * reset.
 */
package com.xiaomi.topic.audio;

public interface RecorderCallback {
  void onRecordStart();

  void onRecordFinish(String recordedFile, long duration);

  void onRecordReset();
}
