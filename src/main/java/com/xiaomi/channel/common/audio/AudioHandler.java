/*
 * Runs on the recording screen's thread and drives its level meter and automatic stop from
 * AudioEngine's messages.
 */
package com.xiaomi.channel.common.audio;

import android.os.Handler;
import android.os.Message;

/** Message 3: show the current level and ask again in 100 ms while recording; from the engine, 2: the time limit is up, 1: it failed. */
class AudioHandler extends Handler {
    private final AudioRecordActivity activity;

    AudioHandler(AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the recorder is no longer recording, message 3 is not posted again, which ends the
        // polling.
        if (msg.what == 3 && activity.recorder.isRecording()) {
            activity.recorderRing.setVolumeLevel(activity.recorder.getAmplitude());
            sendEmptyMessageDelayed(3, 100);
        } else if (msg.what == 2 || msg.what == 1) {
            // Both the time limit and a failure stop with the flag set, so StopRecordingTask then
            // calls onSuccess.
            activity.recorder.stopRecording(true);
        }
    }
}
