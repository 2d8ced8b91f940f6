/*
 * Connects the AudioRecorder callbacks to AudioRecordActivity's views and handler.
 */
package com.xiaomi.channel.common.audio;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/** The recorder of AudioRecordActivity: shows the level ring while recording and the result once stopped. */
class ActivityRecordController extends AudioRecorder {
    private final AudioRecordActivity activity;

    ActivityRecordController(AudioRecordActivity activity, Context context, int maxDuration, Handler handler) {
        super(context, maxDuration, handler);
        this.activity = activity;
    }

    @Override
    public void onPrepare() {
        // Any playback is stopped before recording begins.
        AudioPlayer.getInstance(context).stop();
        activity.statusLabel.setText(StringIds.recording);
    }

    @Override
    public void onPause() {
        // Posts message 3 to the activity's handler.
        activity.handler.sendEmptyMessage(3);
    }

    @Override
    public void onStart() {
        Toast.makeText(context, StringIds.recordFailed, Toast.LENGTH_SHORT).show();
        stopRecording(true);
    }

    @Override
    public void onStop() {
        // Drops any pending message 3 before hiding the ring and the hint.
        activity.handler.removeMessages(3);
        activity.recorderRing.setVisibility(android.view.View.GONE);
        activity.hintView.setVisibility(android.view.View.GONE);
    }

    @Override
    public void onReset() {
        // The activity refreshes its own controls from the recorder state.
        activity.updateRecordingState();
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFinish() {
    }
}
