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
        activity.audioDuration = (int) duration;
        activity.startRecording(true);
    }

    public void onRecordReset() {
        activity.backToFilter();
    }
}
