/*
 * Process-wide recorder that runs one VoicePlayback worker at a time. startRecording creates the
 * worker with the target file's path, a cache directory under the audio directory, and a
 * RecorderObserver. The worker's messages reach the caller's listener through RecorderHandler.
 * Pause and resume act only while that worker is alive, and stopRecording finishes it and drops
 * the reference.
 */
package com.xiaomi.topic;

import android.content.Context;

import com.xiaomi.channel.common.audio.AudioEvent;
import com.xiaomi.channel.common.audio.AudioPlayListener;


import java.io.File;

public class VoiceRecorder {
    private static final String cacheDir = XMTopicApplication.audioDir + "/spx_cache";
    private static VoiceRecorder instance;
    private final Context context;
    private VoicePlayback recorder;
    AudioEvent observer;
    AudioPlayListener listener;

    private VoiceRecorder(Context context) {
        this.context = context;
    }

    public static synchronized VoiceRecorder getInstance(Context context) {
        if (instance != null)
            return instance;
        // Stores the application context, not the caller's, since the instance lives until reset.
        instance = new VoiceRecorder(context.getApplicationContext());
        return instance;

    }

    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Needs a prior startRecording call; before it, or after stopRecording, the worker field is
     * null.
     */
    public void setLimit(int time) {
        recorder.setLimit(time);
    }

    public void startRecording(File file, AudioPlayListener audioObserver) {
        listener = audioObserver;
        RecorderHandler handler = new RecorderHandler(this);
        RecorderObserver observer = new RecorderObserver(this, handler);
        recorder = new VoicePlayback(context, file.getAbsolutePath(), cacheDir, observer,
                3, false);
        recorder.start();
    }

    public void pauseRecording() {
        if (recorder != null && recorder.isAlive()) {
            recorder.pause();
        }
    }

    public void resumeRecording() {
        if (recorder != null && recorder.isAlive()) {
            recorder.resume();
        }
    }

    public void stopRecording() {
        if (recorder != null && !recorder.isFinished()) {
            recorder.finish();
            recorder = null;
        }
    }

}
