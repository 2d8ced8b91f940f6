/*
 * Second half of a recording after StartRecordingTask: the blocking engine stop runs in the
 * background, and the recorder callbacks run on the UI thread.
 */
package com.xiaomi.channel.common.audio;

import android.os.AsyncTask;

/**
 * Closes the engine and its file off the UI thread, then onReset (where the recorder keeps or deletes the
 * clip), then onSuccess if stopRecording's flag is set (the topic recorder reports an error there; its
 * callers set the flag on errors), else onFinish. The flag deletes nothing.
 */
class StopRecordingTask extends AsyncTask<Void, Void, Void> {
    private final AudioRecorder recorder;
    private final boolean error;

    StopRecordingTask(AudioRecorder recorder, boolean error) {
        this.recorder = recorder;
        this.error = error;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Blocks until the writer thread has written the WAV header and the microphone is
        // released.
        recorder.engine.stop();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // idle is set and the stop is announced before any recorder callback runs.
        recorder.idle = true;
        AudioRecorder.notifyStop();
        recorder.onReset();
        if (error) recorder.onSuccess();
        else recorder.onFinish();
    }
}
