package com.xiaomi.kge;

/**
 * Translates MusicControlListenerExt events into PlayerListener calls, wrapping the control in a
 * new PlayerEventAdapter each time. Listeners cannot rely on receiving the same player instance
 * twice. Events with empty bodies here are not forwarded.
 */
public class ListenerAdapter implements MusicControlListenerExt {
    private PlayerListener listener;

    public ListenerAdapter(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnected(MusicControl control) {
        PlayerEventAdapter event = new PlayerEventAdapter(control);
        listener.onAttached(event);
    }

    @Override
    public void onPositionChanged(MusicControl control, int progress) {

    }

    @Override
    public void onLoopChanged(MusicControl control, boolean paused) {
        PlayerEventAdapter event = new PlayerEventAdapter(control);
        // The event's flag is passed through unchanged as the paused argument.
        listener.onPaused(event, paused);
    }

    @Override
    public void onTrackChanged(MusicControl control, boolean paused, int index) {
        PlayerEventAdapter event = new PlayerEventAdapter(control);
        // Both the flag and the index are passed through to onStopped.
        listener.onStopped(event, paused, index);
    }

    @Override
    public void onStopped(MusicControl control) {
        PlayerEventAdapter event = new PlayerEventAdapter(control);
        // The source onStopped event arrives at the listener as onLoadingStarted.
        listener.onLoadingStarted(event);
    }

    @Override
    public void onVolumeChanged(MusicControl control) {
        PlayerEventAdapter event = new PlayerEventAdapter(control);
        // The source onVolumeChanged event arrives at the listener as onBufferPercentChanged.
        listener.onBufferPercentChanged(event);
    }

    @Override
    public void onBufferingStarted(MusicControl control) {
        PlayerEventAdapter event = new PlayerEventAdapter(control);
        listener.onBufferingStarted(event);
    }

    @Override
    public void onBufferingStopped(MusicControl control) {
        PlayerEventAdapter event = new PlayerEventAdapter(control);
        listener.onBufferingEnded(event);
    }

    @Override
    public void onSeekChanged(MusicControl control) {
        PlayerEventAdapter event = new PlayerEventAdapter(control);
        // The source onSeekChanged event arrives at the listener as onPositionChanged, which
        // ProgressPoller also calls on each poll.
        listener.onPositionChanged(event);
    }

    @Override
    public void onSpeedChanged(MusicControl control) {
    }

    @Override
    public void onPrepareStarted(MusicControl control) {

    }

    @Override
    public void onPrepareFinished(MusicControl control) {

    }

    @Override
    public void onPreparePaused(MusicControl control) {
        PlayerEventAdapter event = new PlayerEventAdapter(control);
        // The source onPreparePaused event arrives at the listener as onResumed.
        listener.onResumed(event);
    }

    @Override
    public void onReset(MusicControl control) {

    }

    @Override
    public void onRelease(MusicControl control) {
        PlayerEventAdapter event = new PlayerEventAdapter(control);
        // The source onRelease event arrives at the listener as onCompleted.
        listener.onCompleted(event);
    }

    @Override
    public void onResume(MusicControl control) {

    }

    @Override
    public void onDestroy(MusicControl control) {
        PlayerEventAdapter event = new PlayerEventAdapter(control);
        // The source onDestroy event arrives at the listener as onReset.
        listener.onReset(event);
    }

    @Override
    public void onQueueChanged(MusicControl control) {
        PlayerEventAdapter event = new PlayerEventAdapter(control);
        // The source onQueueChanged event arrives at the listener as onClosed, which takes a full
        // state snapshot.
        listener.onClosed(event);
    }
}
