package com.xiaomi.channel.common.audio;

import android.os.AsyncTask;

import java.io.File;

/** Closes the engine and its file off the UI thread (deleting the file unless keep), then onReset and onFinish. */
class StopRecordingTask extends AsyncTask<Void, Void, Void> {
    private final AudioRecorder recorder;
    private final boolean keep;

    StopRecordingTask(AudioRecorder recorder, boolean keep) {
        this.recorder = recorder;
        this.keep = keep;
    }

    @Override
    protected Void doInBackground(Void... params) {
        recorder.engine.stop();
        if (!keep) new File(recorder.engine.getFilePath()).delete();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        recorder.idle = true;
        AudioRecorder.notifyStop();
        recorder.onReset();
        recorder.onFinish();
    }
}
