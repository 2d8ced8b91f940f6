/*
 * Captures microphone PCM on its own thread and appends it to an AudioBuffer that other threads
 * read. initRecorder must run before start(): it sizes the read array and builds the AudioRecord,
 * trying up to three times. run() waits startDelayMs, then recordLoop reads until a stop is
 * requested or a read returns no data, and its finally block stops and releases the recorder on
 * every exit. bytesRecorded counts every byte passed on, and EncodeThread divides by it to compute
 * progress.
 */
package com.xiaomi.channel.common.kge.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.xiaomi.channel.common.kge.ui.KMusicActivity;
import com.xiaomi.channel.common.utils.LogUtils;

public class AudioRecorderThread extends Thread {

    /**
     * Process-wide count of AudioRecord objects built and not yet released; here it is only read
     * for logging.
     */
    private static int activeRecorders = 0;
    private AudioRecord audioRecord;
    public AudioFormatInfo format;
    private int bytesRecorded;
    /**
     * Receives every chunk read from the microphone; KMusicPlayer takes it through getBuffer and
     * hands it to MuxThread as the record input.
     */
    private AudioBuffer outputBuffer = new SilentAudioBuffer(0, 0);
    private byte[] readBuffer;
    private boolean stopRequested = false;
    private int bufferSize;
    /**
     * Milliseconds run() sleeps before recording; KMusicPlayer passes the player's getBufferSize()
     * value here.
     */
    public long startDelayMs = 0;
    private long recordStartTime = 0;
    private final KMusicPlayer player;

    public AudioRecorderThread(KMusicPlayer player,
                               AudioFormatInfo format,
                               long delay) {

        this.player = player;
        this.format = format;
        this.startDelayMs = delay;
    }

    /**
     * Maps a channel count to an AudioFormat input mask: 1 gives mono, 2 stereo, and any other
     * value the default mask.
     */
    public static int toChannelConfig(int channels) {

        switch (channels) {
            case 1:
                return AudioFormat.CHANNEL_IN_MONO;
            case 2:
                return AudioFormat.CHANNEL_IN_STEREO;
            default:
                return AudioFormat.CHANNEL_IN_DEFAULT;
        }
    }

    /**
     * Sets the bufferSize field that initRecorder uses for both the read array and the
     * AudioRecord; e.g. a minimum of 3,584 goes 3,584, 7,168, 14,336, 28,672, 57,344 and stops at
     * 114,688.
     */
    private void computeBufferSize(int minBufferSize) {
        // Double the minimum size until it reaches at least 64 KB.
        for (bufferSize = minBufferSize; bufferSize < 65536; bufferSize *= 2) ;
    }


    /**
     * Starts capture and loops on blocking reads; a read of zero bytes or a negative error code
     * also ends the loop.
     */
    private void recordLoop() {

        int bytesRead = 0;
        try {

            audioRecord.startRecording();

            while (!isStopRequested()) {

                bytesRead = audioRecord.read(readBuffer, 0, readBuffer.length);
                if (bytesRead > 0) {
                    this.bytesRecorded += bytesRead;
                    // Only the bytes actually read are written, so a short read does not pass
                    // stale array contents downstream.
                    this.outputBuffer.write(this.readBuffer, 0, bytesRead);
                } else {
                    Log.v("afei", "出现读0字节");
                    break;
                }
            }
        } catch (OutOfMemoryError e) {
            // Out of memory ends recording and asks the player to stop with code -7, which
            // KMusicPlayer forwards to its listener.
            LogUtils.error("KMusicAudioRecoder: out of memory when playing, stop playing", e);
            this.player.stopWithError(-7);
        } catch (Exception e) {
            LogUtils.error(e);
        } finally {
            // Setting the flag here keeps isStopRequested true after any exit, including a
            // zero-byte read.
            this.requestStop();
            // stop() throws IllegalStateException when the recorder is not in a state that allows
            // it; that is logged and the release below still runs.
            try {
                audioRecord.stop();
            } catch (IllegalStateException ie) {
                LogUtils.error(ie);
            }
            this.releaseRecord();
        }
        LogUtils.debug("record ends");
    }

    /**
     * Synchronized so a stop requested from the player's thread is seen by this recording thread.
     */
    public synchronized boolean isStopRequested() {
        return stopRequested;
    }

    public synchronized void requestStop() {
        stopRequested = true;
    }

    public int getBytesRecorded() {
        return this.bytesRecorded;
    }

    /**
     * Does nothing once audioRecord is null, so a second call does not decrement the count again.
     */
    public void releaseRecord() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
            activeRecorders--;
        }
    }

    /**
     * Returns 0 on success, -4 when the platform rejects the format, -5 when the AudioRecord
     * constructor throws IllegalArgumentException, and -6 when three attempts all fail to reach
     * STATE_INITIALIZED; KMusicPlayer.prepare returns any nonzero code to its caller.
     */
    public int initRecorder() {
        int recordMinBufferSize = AudioRecord.getMinBufferSize(format.sampleRate,
                format.channelConfig, format.audioFormatEncoding);

        if (recordMinBufferSize == AudioRecord.ERROR_BAD_VALUE ||
                recordMinBufferSize == AudioRecord.ERROR) {
            return -4;
        }
        computeBufferSize(recordMinBufferSize);
        readBuffer = new byte[bufferSize];
        bytesRecorded = 0;
        // The playback minimum is computed only for the log line below.
        int trackMinBufferSize = AudioTrack.getMinBufferSize(format.sampleRate,
                PlayerFactory.toTrackChannelConfig(format.channelConfig), format.audioFormatEncoding);
        LogUtils.debug("AFEI recordMinBufferSize = " + recordMinBufferSize
                + " trackMinBufferSize = " + trackMinBufferSize);

        boolean initialized = false;

        for (int attempt = 0; attempt < 3; attempt++) {
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        format.sampleRate,
                        toChannelConfig(format.channelConfig),
                        format.audioFormatEncoding,
                        bufferSize);
                // Counted for every constructed recorder, including ones that then fail
                // initialization and are released below.
                activeRecorders++;

            } catch (IllegalArgumentException e) {
                return -5;
            }

            // An uninitialized recorder is released and retried after a one-second pause, so three
            // failures block the caller for about three seconds.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                LogUtils.debug("audioRecordRecord.getState = " + audioRecord.getState());
                releaseRecord();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    LogUtils.error(e);
                }
                LogUtils.debug("initialization failed : " + activeRecorders);
                continue;
            }
            initialized = true;
            break;
        }
        return (!initialized ? -6 : 0);
    }

    public AudioBuffer getBuffer() {
        return this.outputBuffer;
    }

    /**
     * An interrupt during the delay only shortens the wait; recording still begins afterwards.
     */
    @Override
    public void run() {

        long preSleep = System.currentTimeMillis();
        if (startDelayMs > 0) {

            try {
                Thread.sleep(startDelayMs);
            } catch (InterruptedException ie) {
                LogUtils.debug("KMAudioRecorder sleep InterruptedException");
            }
        }

        long afterSleep = System.currentTimeMillis();
        LogUtils.debug("afei record sleep OK sleep = " + (afterSleep - preSleep)
                + " at all cost = " + (afterSleep - KMusicActivity.lastTimestamp));

        recordLoop();
    }
}
