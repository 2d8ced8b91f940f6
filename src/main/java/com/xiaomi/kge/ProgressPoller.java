/*
 * Adds a Handler-driven tick to CompositeListener: PollTask reruns itself every 50 ms while
 * playbackState is Started. Loading, resuming, start and onClosed in Started begin a fresh tick
 * chain; pausing, stopping, completing and resetting cancel it.
 */
package com.xiaomi.kge;

import android.os.Handler;

/**
 * While the state is Started, calls onPositionChanged every 50 ms so that position updates reach the
 * children.
 */
public class ProgressPoller extends CompositeListener {
    KMusicPlayer info;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that starts polling; that thread must have one, or the constructor throws.
     */
    Handler handler;
    private Runnable pollTask;

    private void startPolling() {
        // Cancelling first keeps at most one tick chain pending; without it each onResumed would
        // add another 50 ms loop.
        stopPolling();
        handler = new Handler();
        pollTask = new PollTask(this);
        handler.postDelayed(pollTask, 50L);
    }

    private void stopPolling() {
        if (pollTask != null) {
            handler.removeCallbacks(pollTask);
            pollTask = null;
        }
        handler = null;
    }


    public ProgressPoller(KMusicPlayer paramKMusicPlayer) {
        info = paramKMusicPlayer;
        handler = null;
        pollTask = null;
    }

    @Override
    public void onPaused(KMusicPlayer paramKMusicPlayer, boolean paramBoolean) {
        super.onPaused(paramKMusicPlayer, paramBoolean);
        stopPolling();
    }

    @Override
    public void onStopped(KMusicPlayer paramKMusicPlayer, boolean paramBoolean, int paramInt) {
        super.onStopped(paramKMusicPlayer, paramBoolean, paramInt);
        stopPolling();
    }

    /**
     * Posts a first tick, then onClosed copies the player's values into playbackState and restarts
     * polling if the status is Started. In any other state the already posted tick runs once after
     * 50 ms, sees a state other than Started and does not repost.
     */
    public void start() {
        startPolling();
        PlaybackState localPlayerIndicator = new PlaybackState();
        localPlayerIndicator.set(info.getDuration(), info.getStatus(), info.getBufferPercent(), info.getPosition());
        onClosed(info);
    }

    @Override
    public void onLoadingStarted(KMusicPlayer paramKMusicPlayer) {
        super.onLoadingStarted(paramKMusicPlayer);
        // super.onLoadingStarted has already moved the state to Started when the move was allowed, so
        // the tick will keep rescheduling.
        startPolling();
    }

    @Override
    public void onResumed(KMusicPlayer paramKMusicPlayer) {
        super.onResumed(paramKMusicPlayer);
        startPolling();
    }

    @Override
    public void onCompleted(KMusicPlayer paramKMusicPlayer) {
        super.onCompleted(paramKMusicPlayer);
        stopPolling();
    }

    @Override
    public void onReset(KMusicPlayer paramKMusicPlayer) {
        super.onReset(paramKMusicPlayer);
        stopPolling();
    }

    @Override
    public void onClosed(KMusicPlayer paramKMusicPlayer) {
        super.onClosed(paramKMusicPlayer);
        if (playbackState.getState() == PlayState.Started)
            startPolling();
    }
}
