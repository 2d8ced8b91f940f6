/*
 * Stands in as the PlayerBase when there is no backing track: it plays nothing and times the
 * session with the wall clock so recording ends after a set duration. prepare, volume, buffer,
 * pause-flag and flush calls do nothing, and getAudioFormat fixes 44.1 kHz, 2 channels and 16-bit
 * PCM. Position is the stored position plus the time since the last start while Started;
 * checkCompletion compares it with the duration and, once reached, notifies the listener through
 * onError and finishes through onPlaybackChanged.
 */
package com.xiaomi.channel.common.kge.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.xiaomi.kge.PlayState;

import java.io.File;

public class RecordOnlyPlayer
        extends PlayerBase {
    /**
     * Wall-clock time of the last start or startPlayback, used to add elapsed time to the stored
     * position.
     */
    private long startTimeMillis;

    /**
     * Acts only if the state machine accepts pause; the error passed on is 0, so
     * KMusicPlayer.stopWithError skips its pausePlayback step.
     */
    private void finishPlayback(boolean resetDuration) {
        if (this.stateMachine.pause()) {
            this.stopRecording();
            this.listener.onPlaybackChanged(this, resetDuration, 0);
        }
    }

    /**
     * onError maps to KMusicPlayer.onPlaybackPaused, which stops the recorder thread;
     * finishPlayback then ends the player side.
     */
    private void completeRecording() {
        if (this.stateMachine.isStarted()) {
            this.listener.onError(this);
            this.finishPlayback(true);
        }
    }

    @Override
    public int prepare(File file) {
        return 0;
    }

    @Override
    public void setVolume(double volume) {
    }

    /**
     * The duration is compared with getCurrentPosition, so it is in the same milliseconds;
     * onAttached fires at once, so a listener must already be added.
     */
    @Override
    public void setDuration(int duration) {
        this.stateMachine.setDuration(duration);
        this.listener.onAttached(this);
    }

    @Override
    public void setBuffer(AudioBuffer buffer) {
    }

    @Override
    public void setPaused(boolean unused) {
    }

    @Override
    public void pause(boolean enablePlayback) {
        // Folds the time since the last start into the stored position before stopping, e.g. 5,000
        // stored plus 2,000 ms elapsed stores 7,000, so a later start keeps counting from there.
        if (this.stateMachine.canStart()) {
            this.stateMachine.setPosition(
                    this.stateMachine.getPosition()
                            + (int) (System.currentTimeMillis()
                            - this.startTimeMillis));
            this.stopRecording();
            this.listener.onPauseChanged(this, enablePlayback);
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public AudioFormatInfo getAudioFormat() {
        // channelConfig holds a channel count here and is converted by toChannelConfig; bufferSize
        // is twice the platform minimum, e.g. 2 × 14,144 = 28,288 bytes.
        AudioFormatInfo formatInfo = new AudioFormatInfo();
        formatInfo.sampleRate = 44100;
        formatInfo.channelConfig = 2;
        formatInfo.audioFormatEncoding = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioRecord.getMinBufferSize(
                formatInfo.sampleRate,
                AudioRecorderThread.toChannelConfig(formatInfo.channelConfig),
                formatInfo.audioFormatEncoding);
        formatInfo.bufferSize = minBufferSize * 2;
        return formatInfo;
    }

    @Override
    public int getBufferSize() {
        // Zero makes the recorder start without a delay.
        return 0;
    }

    @Override
    public AudioBuffer getFileBuffer() {
        // Null puts MuxThread in record-only mode, passing the voice straight through.
        return null;
    }

    @Override
    public void flush() {
    }

    @Override
    public void startPlayback() {
        // Starts timing and recording when beginPlayback is accepted, then sends onDetached, which
        // KMusicListener ignores.
        if (this.stateMachine.beginPlayback()) {
            this.startTimeMillis = System.currentTimeMillis();
            this.startRecording();
            this.listener.onDetached(this);
        }
    }

    @Override
    public void checkCompletion() {
        // E.g. with a duration of 60,000 a position of 60,010 completes the recording.
        if (this.getCurrentPosition() >= this.stateMachine.getDuration()) {
            this.completeRecording();
        }
    }

    @Override
    public void cancel() {
        this.finishPlayback(false);
    }

    @Override
    public void release() {
        this.stateMachine.reset();
        this.listener.onReleased(this);
    }

    @Override
    public int getStatus() {
        // Returns the configured duration.
        return this.stateMachine.getDuration();
    }

    @Override
    public PlayState getPlayState() {
        return this.stateMachine.getState();
    }

    @Override
    public int getMaxProgress() {
        return 100;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public int getCurrentPosition() {
        int position = this.stateMachine.getPosition();
        // Elapsed time is added only while Started; after a pause the stored position alone
        // counts.
        if (this.stateMachine.getState() == PlayState.Started) {
            position += (int) (System.currentTimeMillis()
                    - this.startTimeMillis);
        }
        return position;
    }

    @Override
    public void start() {
        // Same timing and recording as startPlayback but gated on start(), and it sends
        // onCompleted, which KMusicListener also ignores.
        if (this.stateMachine.start()) {
            this.startTimeMillis = System.currentTimeMillis();
            this.startRecording();
            this.listener.onCompleted(this);
        }
    }
}
