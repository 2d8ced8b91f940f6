/*
 * Abstract recorder that runs capture through an AudioEngine and reports its lifecycle to
 * subclasses through the on* hooks. beginRecording notifies the static listeners, sets the flags,
 * calls onPrepare and launches a StartRecordingTask. stopRecording calls onStop and cancels a
 * start that has not finished. It then either goes idle directly or runs a StopRecordingTask.
 */
package com.xiaomi.channel.common.audio;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.xiaomi.channel.common.utils.LogUtils;

import java.util.ArrayList;

public abstract class AudioRecorder {

    private boolean recording;
    /**
     * False from beginRecording onward; stopRecording sets it back to true itself only when the
     * start task never initialized.
     */
    boolean idle = true;

    private StartRecordingTask recordTask;

    private Handler handler;
    private int audioSource;
    protected final Context context;
    protected AudioEngine engine;

    String outputPath;

    public AudioRecorder(Context context, int audioSource, Handler handler) {
        this.context = context;
        this.audioSource = audioSource;
        this.handler = handler;
    }

    /**
     * Static list shared by all recorders: notifyStart runs on each beginRecording, and notifyStop
     * runs when a stop needs no StopRecordingTask.
     */
    private static ArrayList<AudioPlaybackListener> listeners
        = new ArrayList<AudioPlaybackListener>();

    public static void addListener(AudioPlaybackListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(AudioPlaybackListener listener) {
        listeners.remove(listener);
    }

    private static void notifyStart() {
        for (AudioPlaybackListener li : listeners) {
            li.onRecordingStarted();
        }
    }
    
    static void notifyStop() {
        for (AudioPlaybackListener li : listeners) {
            li.onRecordingStopped();
        }
    }
    
    /**
     * Delegates to the engine, so getOutputPath, getDuration and getAmplitude need startEngine to
     * have run first.
     */
    public String getOutputPath() {
        return engine.getFilePath();
    }

    public synchronized void startEngine(int format) {
        engine = new AudioEngine(context, outputPath, handler, audioSource);
        engine.setFormat(format);
        engine.start();
    }

    public void startRecording(String fileName) {
        // Format 4 is the default used by plain startRecording.
        beginRecording(fileName, 4);
    }

    public void beginRecording(String fileName, int fmt) {
        notifyStart();
        recording = true;
        idle = false;

        outputPath = fileName;
        onPrepare();
        recordTask = new StartRecordingTask(this, fmt);
        recordTask.execute();
    }

    public void stopRecording(boolean discard) {
        // Does nothing unless a recording is active, so repeated stops have no effect.
        if (recording) {
            recording = false;
            onStop();

            if (recordTask.getStatus() != AsyncTask.Status.FINISHED) {
                recordTask.cancelStart();
            }

            // When the start task never initialized, no stop task is run; listeners are told
            // directly and the recorder goes idle.
            if (!recordTask.initialized) {
                LogUtils.verbose("the end recording is called, but actually is not properly initialized.");
                idle = true;
                notifyStop();
            } else {
                StopRecordingTask endTask = new StopRecordingTask(this, discard);
                endTask.execute();
            }
        }

    }

    public boolean isIdle() {
        return idle;
    }

    public boolean isRecording() {
        return recording;
    }

    public long getDuration() {
        return engine.getDuration();
    }

    public int getAmplitude() {
        return engine.getAmplitude();
    }

    public abstract void onReset();
    public abstract void onPrepare();
    public abstract void onStart();
    public abstract void onStop();
    public abstract void onPause();

    public abstract void onSuccess();

    public abstract void onFinish();
}
