/*
 * Receives recorder callbacks. A finished recording stores its path and rounded-up duration on the
 * activity, a reset goes back to the filter step, and start events do nothing.
 */
package com.xiaomi.topic.audio;

class RecordListener implements RecorderCallback {
    final PicWithAudioActivity activity;

    RecordListener(PicWithAudioActivity activity) {
        this.activity = activity;
    }

    public void onRecordStart() {
    }

    public void onRecordFinish(String recordedFile, long duration) {
        activity.audioPath = recordedFile;
        // Milliseconds to whole seconds, rounding up: 1500 gives 2.
        activity.audioDuration = (int) Math.ceil(duration / 1000D);
        activity.startRecording(true);
    }

    public void onRecordReset() {
        activity.backToFilter();
    }
}
