/*
 * Runs startEngine on a background thread and reports the outcome on the UI thread. cancelStart,
 * called from the UI thread, makes that outcome be discarded.
 */
package com.xiaomi.channel.common.audio;

import android.os.AsyncTask;

/** Opens the engine off the UI thread; then onPause (recording) or, if it could not start, onStart. */
class StartRecordingTask extends AsyncTask<Void, Void, Boolean> {
    private final AudioRecorder recorder;
    private final int format;
    boolean initialized;
    private boolean cancelled;

    StartRecordingTask(AudioRecorder recorder, int format) {
        this.recorder = recorder;
        this.format = format;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        recorder.startEngine(format);
        // initialized reflects whether the engine got as far as starting its writer thread.
        initialized = recorder.engine.isRunning();
        return initialized;
    }

    void cancelStart() {
        cancelled = true;
    }

    @Override
    protected void onPostExecute(Boolean started) {
        if (cancelled) {
            // A start that succeeded after being cancelled is undone here, so the microphone is
            // released and no callback runs.
            if (started) recorder.engine.stop();
            return;
        }
        if (started) recorder.onPause();
        else recorder.onStart();
    }
}
