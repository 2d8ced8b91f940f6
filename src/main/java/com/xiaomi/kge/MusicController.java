/*
 * Client-side controller for the playback service. It binds to KMusicService and forwards commands
 * through the IMusicPlayer binder once one is set. Its package-private methods update
 * MediaStateMachine first and then notify the single listener, skipping the callback when none is
 * set. The running and paused flags are edge-triggered: their start and stop methods notify only
 * when the flag actually flips. Typical use is connect, then play once a service is set, then
 * commands, then disconnect.
 */
package com.xiaomi.kge;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.RemoteException;

import java.io.File;

public class MusicController implements MusicControl {
    /**
     * Set by startBuffering and cleared by stopBuffering; isRunning reports it.
     */
    private boolean running;
    /**
     * Set by startPreparing and cleared by finishPreparing; isPaused reports it.
     */
    private boolean paused;
    private Context context;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the
     * controller; ServiceConnectionImpl posts bind and unbind tasks here.
     */
    Handler handler;
    /**
     * Null until a binder is assigned. While it is null, play returns -8 and the forwarding
     * commands do nothing.
     */
    IMusicPlayer service;
    IKMusicServiceCrashMonitor crashMonitor;
    private MusicControlListener listener;
    private ServiceConnection connection;
    private IKMusicServiceListener serviceListener;
    private final MediaStateMachine playbackState;
    private PlaybackController queue;
    boolean bound;

    public MusicController(Context context) {
        this.playbackState = new MediaStateMachine();
        this.context = context;
        // new Handler() needs a Looper on the constructing thread, otherwise it throws.
        this.handler = new Handler();
        this.connection = new ServiceConnectionImpl(this);
        this.serviceListener = new PlayerRelay(this);
        this.queue = new PlaybackController(this);
    }

    /**
     * Stores the value and fires onVolumeChanged; getDuration reads the value back.
     */
    void setBufferPercent(int percent) {
        this.playbackState.setBufferPercent(percent);
        if (listener != null) {
            listener.onVolumeChanged(this);
        }
    }

    /**
     * Ends any buffering and preparing phase, with their stop callbacks, before resuming the state
     * machine and firing onTrackChanged with both values.
     */
    void startPlayback(boolean playback, int error) {
        this.stopBuffering();
        this.finishPreparing();
        this.playbackState.resume();
        if (this.listener != null) {
            this.listener.onTrackChanged(this, playback, error);
        }
    }

    void setPosition(int position) {
        this.playbackState.setPosition(position);
        if (this.listener != null) {
            this.listener.onSeekChanged(this);
        }

    }

    final void setSeekPercent(int percent) {
        this.playbackState.setSeekPercent(percent);
        if (this.listener != null) {
            this.listener.onSpeedChanged(this);
        }
    }

    final void setTrack(int track) {
        this.stopBuffering();
        this.playbackState.stopPlayback();
        if (this.listener != null) {
            this.listener.onPositionChanged(this, track);
        }
    }

    void setLooping(boolean loop) {
        this.playbackState.pause();
        if (this.listener != null) {
            this.listener.onLoopChanged(this, loop);
        }
    }

    private void notifyConnected() {
        if (this.listener != null) {
            this.listener.onConnected(this);
        }
    }

    final void start() {
        this.playbackState.start();
        if (this.listener != null) {
            this.listener.onStopped(this);
        }
    }

    /**
     * Example: two buffering-start events in a row fire onBufferingStarted once, because the
     * second finds running already true.
     */
    final void startBuffering() {
        if (!this.running) {
            this.running = true;
            if (this.listener != null) {
                this.listener.onBufferingStarted(this);
            }
        }
    }

    final void stopBuffering() {
        if (this.running) {
            this.running = false;
            if (this.listener != null) {
                this.listener.onBufferingStopped(this);
            }
        }
    }

    final void startPreparing() {
        if (!this.paused) {
            this.paused = true;
            if (this.listener != null) {
                this.listener.onPrepareStarted(this);
            }
        }
    }

    final void finishPreparing() {
        if (this.paused) {
            this.paused = false;
            if (this.listener != null) {
                this.listener.onPrepareFinished(this);
            }
        }
    }

    final void pause() {
        this.playbackState.resume();
        if (this.listener != null) {
            this.listener.onPreparePaused(this);
        }
    }

    final void completePlayback() {
        this.stopBuffering();
        this.playbackState.completePlayback();
        if (this.listener != null) {
            this.listener.onReset(this);
        }
    }

    final void finishPlayback() {
        // Same order as reset: buffering and preparing events go out before the state changes
        // and the final callback.
        this.stopBuffering();
        this.finishPreparing();
        this.playbackState.finishPlayback();
        if (this.listener != null) {
            this.listener.onRelease(this);
        }
    }

    final void resume() {
        if (this.listener != null) {
            this.listener.onResume(this);
        }
    }

    /**
     * Stops buffering and preparing first, so their stop events fire before the state machine
     * resets and onDestroy goes out.
     */
    final void reset() {
        this.stopBuffering();
        this.finishPreparing();
        this.playbackState.reset();
        if (this.listener != null) {
            this.listener.onDestroy(this);
        }
    }

    public static void startMusicService(Context context) {
        context.getApplicationContext().startService(new Intent(context.getApplicationContext(), KMusicService.class));
    }

    public static void stopMusicService(Context context) {
        context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), KMusicService.class));
    }

    @Override
    public int getProgress() {
        return playbackState.getDuration();
    }

    // Returns -1 if a local file is missing and -8 if the service is not bound yet.
    public int play(String path, boolean is_url, int file_type, boolean aacplus_forced, double volume, String comment,
                    String description, MusicControlListenerExt... listeners) throws RemoteException {
        // The existence check is skipped for URLs. For a missing local file nothing is sent and
        // state stays unchanged.
        if (!is_url && !(new File(path)).exists()) {
            return -1;
        }
        if (service == null) {
            return -8;
        } else {
            // file_type is stored through setDuration, and listeners are queued before the remote
            // call, so a RemoteException from that call leaves these changes in place.
            playbackState.setDuration(file_type);
            queue.addListeners(listeners);
            queue.prepare();
            notifyConnected();
            // Returns the service's result code unchanged.
            return service.play(path, is_url, file_type, aacplus_forced, volume, comment, description, serviceListener);
        }
    }

    public void setPlaybackRate(double speed) throws RemoteException {
        if (this.service != null) {
            this.service.setPlaybackRate(speed);
        }
    }

    public void connect(IKMusicServiceCrashMonitor listener) {
        this.crashMonitor = listener;
        // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if needed. bound is set
        // true right away, before the connection callback arrives.
        this.context.bindService(new Intent(this.context, KMusicService.class), this.connection, 1);
        this.bound = true;
    }

    @Override
    public void setListener(MusicControlListener listener) {
        this.listener = listener;
    }

    public void setShuffle(boolean loop) throws RemoteException {
        if (this.service != null) {
            this.service.setLooping(loop);
        }
    }

    public void enqueue(MusicControlListenerExt... listeners) {
        this.queue.addListeners(listeners);
    }

    @Override
    public MediaState getState() {
        return this.playbackState.getState();
    }

    public void disconnect(IKMusicServiceCrashMonitor listener) {
        // Guards unbindService, which throws for a connection that is not bound, so a second
        // disconnect does nothing.
        if (this.bound) {
            // The monitor is handed to the service before unbinding; a RemoteException is ignored
            // so unbinding still happens.
            if (this.service != null && listener != null) {
                try {
                    this.service.setListener(listener);
                } catch (RemoteException ignore) {
                }
            }

            this.context.unbindService(this.connection);
            this.bound = false;
        }
    }


    @Override
    public int getDuration() {
        return playbackState.getBufferPercent();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public int getCurrentIndex() {
        return playbackState.getPosition();
    }

    @Override
    public int getTrackCount() {
        return playbackState.getSeekPercent();
    }

    public void resumePlayback() throws RemoteException {
        // Sends resume only when the state machine allows it and a service is set; otherwise it
        // returns quietly.
        if (playbackState.canStopAny() && service != null) {
            this.service.resume();
        }
    }

    public void playPrevious() throws RemoteException {
        if (playbackState.isNotIdle() && service != null) {
            this.service.release();
        }
    }
}
