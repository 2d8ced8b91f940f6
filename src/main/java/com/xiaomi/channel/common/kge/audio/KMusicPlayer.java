/*
 * Coordinates one record-and-mix session: a PlayerBase plays the backing file or nothing in
 * record-only mode, AudioRecorderThread captures the microphone, MuxThread mixes file and voice
 * with optional reverb into silentBuffer, and EncodeThread encodes that buffer into tempFile.
 * prepare builds and starts these in order and returns 0 or a negative code. The threads share the
 * package-private muxing, encoding and progressReset flags and the MediaStateMachine, which every
 * transition method locks before asking whether its step is allowed. Results go to the
 * IKMusicServiceListener, and its RemoteExceptions are ignored.
 */
package com.xiaomi.channel.common.kge.audio;

import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.IKMusicServiceListener;
import com.xiaomi.kge.MediaState;
import com.xiaomi.kge.MediaStateMachine;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KMusicPlayer {
    public static Object nativeLock;
    public static Object stateLock;
    /**
     * Set after the first loadNativeLibs pass so later calls skip loading, whether or not each
     * library loaded.
     */
    public static boolean nativeLoaded;
    public static final String[] nativeLibs;
    /**
     * Bit rate handed to FFMPEGEncoder.openEncoder by each EncodeThread.
     */
    public static int encoderBitRate = 96000;


    /**
     * One worker shared by every player instance, so DelayedStartTask runs of different players
     * queue behind each other.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    final MediaStateMachine stateMachine = new MediaStateMachine();

    private EncodeThread encodeThread;
    public AudioFormatInfo audioFormat;
    private File sourceFile;
    private File outputFile;
    File tempFile;
    private AudioBuffer recordBuffer;
    /**
     * Decoded backing-track audio; stays null in record-only mode, which tells MuxThread to pass
     * the voice through alone.
     */
    private AudioBuffer fileBuffer;
    /**
     * Mix output: MuxThread writes to it and EncodeThread reads from it.
     */
    private AudioBuffer silentBuffer = new SilentAudioBuffer(0, 0);

    PlayerBase playerCore;
    IKMusicServiceListener listener;
    /**
     * Set true by MuxThread.run and cleared by it, by stopPlayback, or by EncodeThread on out of
     * memory; EncodeThread keeps waiting for data while it is true.
     */
    boolean muxing;
    AudioRecorderThread recorder;
    private MuxThread muxThread;
    /**
     * Set by EncodeThread.run; clearing it in stopPlayback ends the encode loop.
     */
    boolean encoding;
    /**
     * Raised on each stop so EncodeThread restarts its rising-progress threshold at -1 before its
     * next report.
     */
    boolean progressReset;

    static {
        nativeLock = new Object();
        stateLock = new Object();
        nativeLibs = new String[]{"ffmpeg", "playerw"};

    }

    /**
     * Tries each name in nativeLibs in order and keeps going after a failed load; the success line
     * is logged after the loop either way.
     */
    public static void loadNativeLibs() {
        if (!nativeLoaded) {
            String[] libs = nativeLibs;
            int count = libs.length;
            int index = 0;
            while (index < count) {
                try {
                    System.loadLibrary(libs[index]);
                } catch (UnsatisfiedLinkError e) {
                    // The plain Java FFMPEGEncoder and FFMPEGDecoder stand in for these libraries.
                    Log.i("com.xiaomi.kgeshow.Kmusic", "No native " + libs[index] + ", using the Java stand-in");
                }
                ++index;
            }
            Log.i("com.xiaomi.kgeshow.Kmusic", "All native libs load success!");
            nativeLoaded = true;
        }
    }

    /**
     * Reached through KMusicListener.onError; when completePlayback is accepted, capture stops and
     * the listener gets onReleased then onCompletion, while muxing and encoding stay set so both
     * threads finish what is buffered.
     */
    final void onPlaybackPaused() {
        MediaStateMachine lock = this.stateMachine;
        synchronized (lock) {
            if (this.stateMachine.completePlayback()) {
                this.recorder.requestStop();
                this.progressReset = true;
                try {
                    this.listener.onReleased();
                } catch (RemoteException ignored) {
                }
                try {
                    this.listener.onCompletion();
                } catch (RemoteException ignored) {
                }
            }
            return;
        }
    }

    /**
     * Called by EncodeThread when data runs low in PlayingCompleted; if canStopAny allows, the
     * listener gets onIdle and stopPlayback(true, 0) ends the session.
     */
    final void onPlaybackResumed() {
        MediaStateMachine lock = this.stateMachine;
        synchronized (lock) {
            if (this.stateMachine.canStopAny()) {
                try {
                    this.listener.onIdle();
                }
                catch (RemoteException remoteException) {
                    // empty catch block
                }
                this.stopPlayback(true, 0);
            }
            return;
        }
    }

    /**
     * Called by EncodeThread as it exits; only when markFileReady is accepted does the temp file
     * replace the output file and the listener get onPreparing.
     */
    final void onPlaybackCompleted() {
        MediaStateMachine lock = this.stateMachine;
        synchronized (lock) {
            if (this.stateMachine.markFileReady()) {
                this.tempFile.renameTo(this.outputFile);
                try {
                    this.listener.onPreparing();
                }
                catch (RemoteException remoteException) {
                    // empty catch block
                }
            }
            return;
        }
    }

    /**
     * The 100 ms poll interval MuxThread and EncodeThread use while waiting for data.
     */
    final void sleepBriefly() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
    }

    /**
     * Returns -1 when a required source file is missing, the player's prepare code if nonzero, -2
     * if resume throws IOException, the recorder's init code if nonzero, and 0 otherwise;
     * useMusicSong true selects RecordOnlyPlayer, false uses PlayerFactory.createPlayer(3).
     */
    public int prepare(final String soundFile,
                       boolean useMusicSong,
                       int playDuration,
                       boolean enableEcho,
                       double volume,
                       final String tempFilePath,
                       final String outputFilePath,
                       IKMusicServiceListener listener) {

        this.listener = listener;
        this.sourceFile = new File(soundFile);

        // With useMusicSong true the file need not exist, since RecordOnlyPlayer.prepare ignores
        // it.
        if (!useMusicSong && !this.sourceFile.exists()) {
            return -1;
        } else {
            if (!useMusicSong) {
                this.playerCore = PlayerFactory.createPlayer(3);
            } else {
                this.playerCore = new RecordOnlyPlayer();
            }

            // Attached before setDuration, because RecordOnlyPlayer.setDuration calls onAttached
            // at once.
            this.playerCore.addListener(new KMusicListener(this));

            this.playerCore.setDuration(playDuration);
            LogUtils.debug("before setDataSource");
            int setResult = this.playerCore.prepare(sourceFile);

            if (setResult != 0) {
                return setResult;
            } else {
                LogUtils.debug("setDataSource OK");

                this.playerCore.setPaused(true);

                this.setVolume(volume);

                try {
                    this.playerCore.resume();
                } catch (IOException e) {
                    return -2;
                }

                // Read after resume; the recorder, mixer and encoder are all built from this
                // format, so capture uses the playback format.
                this.audioFormat = this.playerCore.getAudioFormat();
                // Passed to the recorder as its start delay, which run() sleeps in milliseconds;
                // RecordOnlyPlayer returns 0, so recording starts at once.
                int playerBufferDelay = this.playerCore.getBufferSize();
                LogUtils.debug("afei playerBufferDelay = " + playerBufferDelay);

                this.outputFile = new File(outputFilePath);
                this.tempFile = new File(tempFilePath);

                this.recorder = new AudioRecorderThread(this, audioFormat, playerBufferDelay);
                // Priority 9, one below Thread.MAX_PRIORITY and above the encoder's 6.
                this.recorder.setPriority(9);

                setResult = this.recorder.initRecorder();
                if (setResult != 0) {
                    return setResult;
                } else {
                    this.progressReset = false;

                    this.recordBuffer = this.recorder.getBuffer();
                    // In file mode the decoded file feeds the mixer and the player is given the
                    // microphone buffer.
                    if (!useMusicSong) {
                        this.fileBuffer = this.playerCore.getFileBuffer();
                        this.playerCore.setBuffer(this.recordBuffer);
                    }

                    // Started before the worker threads, because both only wait for data while the
                    // state is Started or Paused and otherwise wind down.
                    this.stateMachine.start();
                    try {
                        this.listener.onStarted();
                    } catch (RemoteException ignored) {
                    }
                    this.muxThread = new MuxThread(this,
                            this.fileBuffer,
                            this.recordBuffer,
                            this.audioFormat.bufferSize,
                            this.silentBuffer);

                    // Passes enableEcho to MuxThread.enableReverb, which needs muxThread built and
                    // audioFormat set because ReverbProcessor reads the format.
                    this.setRecorderPaused(enableEcho);
                    this.muxThread.start();

                    this.encodeThread = new EncodeThread(this, this.silentBuffer,
                            this.audioFormat);
                    this.encodeThread.setPriority(6);
                    this.encodeThread.start();

                    this.playerCore.flush();
                    // Record-only starts playback and capture now; file mode sends onPaused and
                    // leaves both to DelayedStartTask after its 1.5 second wait, returning 0 at
                    // once.
                    if (useMusicSong) {
                        this.playerCore.startPlayback();
                        this.recorder.start();
                    } else {

                        try {
                            this.listener.onPaused();
                        } catch (RemoteException ignored) {
                        }
                        executor.execute(new DelayedStartTask(this));

                        return 0;
                    }
                    return 0;
                }

            }
        }
    }

    public void setVolume(double volume) {
        this.playerCore.setVolume(volume);
    }

    /**
     * When stopPlayback is accepted the player is cancelled, capture stops, and the listener gets
     * onProgressChanged with the code then onCompletion; a nonzero code also runs pausePlayback.
     * Unlike stopPlayback it leaves muxing and encoding set, so the threads drain their buffers.
     */
    void stopWithError(int error) {
        MediaStateMachine lock = this.stateMachine;
        synchronized (lock) {
            if (this.stateMachine.stopPlayback()) {
                this.playerCore.cancel();
                this.recorder.requestStop();
                this.progressReset = true;
                try {
                    this.listener.onProgressChanged(error);
                } catch (RemoteException ignored) {
                }
                try {
                    this.listener.onCompletion();
                } catch (RemoteException ignored) {
                }
                if (error != 0) {

                    this.pausePlayback();
                }
            }
            return;
        }
    }

    /**
     * The flag is only forwarded to the listener; whether anything happens is up to the state
     * machine's pause check.
     */
    public void setPaused(boolean flag) {
        MediaStateMachine lock = this.stateMachine;
        synchronized (lock) {
            LogUtils.debug("Kmusic pause");
            if (this.stateMachine.pause()) {
                try {
                    this.listener.onPlayStateChanged(flag);
                } catch (RemoteException ignored) {
                }
            }
            return;
        }
    }

    /**
     * Two stages: if playback can still stop, the player is cancelled and the code sent through
     * onProgressChanged; then, if stop is accepted, muxing and encoding are cleared, ending both
     * worker loops, and the listener gets onBuffering and onStateChanged. Java monitors are
     * reentrant, so onPlaybackResumed and release can call this while already holding the lock.
     */
    void stopPlayback(boolean isStop, int progress) {
        MediaStateMachine lock = this.stateMachine;
        synchronized (lock) {
            if (this.stateMachine.stopPlayback()) {
                this.playerCore.cancel();
                this.recorder.requestStop();
                this.progressReset = true;

                try {
                    this.listener.onProgressChanged(progress);
                } catch (RemoteException ignored) {

                }
            }
            if (stateMachine.stop()) {
                muxing = false;
                encoding = false;
                try {
                    listener.onBuffering();
                } catch (RemoteException ignored) {
                }
                try {
                    listener.onStateChanged(isStop, progress);
                } catch (RemoteException ignored) {
                }
            }
            return;
        }
    }

    public MediaState getPlayState() {
        return this.stateMachine.getState();
    }

    public void setRecorderPaused(boolean enable) {
        muxThread.enableReverb(enable);
    }

    /**
     * Sends onPrepared when the state machine accepts resume.
     */
    public void notifyStarted() {
        MediaStateMachine lock = this.stateMachine;
        synchronized (lock) {
            if (this.stateMachine.resume()) {
                try {
                    this.listener.onPrepared();
                } catch (RemoteException ignored) {
                }
            }
            return;
        }
    }

    /**
     * Cancels the player and stops capture only in Started or Paused; every other state leaves
     * things as they are.
     */
    public void pausePlayback() {
        MediaStateMachine lock = this.stateMachine;
        synchronized (lock) {
            MediaState playState = this.stateMachine.getState();
            if (playState == MediaState.Started) {
                playerCore.cancel();
                recorder.requestStop();
            } else if (playState == MediaState.Paused) {
                playerCore.cancel();
                recorder.requestStop();
            } else if (playState != MediaState.PlayingCompleted &&
                    playState != MediaState.Completed &&
                    playState == MediaState.PlayingStoped) {

            }
        }
    }

    public void stop() {
        this.stopPlayback(false, 0);
    }

    /**
     * Stops first, then, if reset is accepted, releases the player and sends onDestroyed.
     */
    public void release() {
        MediaStateMachine lock = this.stateMachine;
        synchronized (lock) {
            this.stop();
            if (this.stateMachine.reset()) {
                this.playerCore.release();
                try {
                    this.listener.onDestroyed();
                } catch (RemoteException ignored) {
                }
            }
            return;
        }
    }
}
