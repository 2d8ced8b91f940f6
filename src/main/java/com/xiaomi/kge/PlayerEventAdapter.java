/*
 * Presents a MusicControl as a read-only KMusicPlayer, so PlayerListener code can read the
 * source's values. Every mutating or lifecycle method throws UnsupportedOperationException; only
 * the five getters work, each reading one MusicControl method at call time, so values are live
 * rather than captured when the adapter was built.
 */
package com.xiaomi.kge;

public class PlayerEventAdapter implements KMusicPlayer {
    /**
     * Held without a null check; a null control makes every getter throw NullPointerException.
     */
    private MusicControl control;

    public PlayerEventAdapter(MusicControl control) {
        this.control = control;
    }

    @Override
    public void open() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDuration(int paramInt) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addListener(PlayerListener paramPlayerListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addListeners(PlayerListener... paramArrayOfPlayerListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeListener(PlayerListener paramPlayerListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLooping(boolean paramBoolean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeListeners(PlayerListener... paramArrayOfPlayerListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void load() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void release() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getDuration() {
        // Duration is read from control.getProgress(), the value PlaybackController.notifyPrepared
        // also stores as duration.
        return control.getProgress();
    }

    @Override
    public PlayState getStatus() {
        MediaState localPlayerState = control.getState();
        // Maps eight MediaStates onto five PlayStates. PlayingCompleted and PlayingStoped both
        // report Started, and FileReady reports Stoped, so a listener cannot tell a finishing or
        // stopping playback from a running one; a null state falls through to Idle.
        PlayState state = PlayState.Idle;
        if (localPlayerState == MediaState.Idle)
            state = PlayState.Idle;
        else if (localPlayerState == MediaState.Started)
            state = PlayState.Started;
        else if (localPlayerState == MediaState.Paused)
            state = PlayState.Paused;
        else if (localPlayerState == MediaState.PlayingCompleted)
            state = PlayState.Started;
        else if (localPlayerState == MediaState.Completed)
            state = PlayState.Completed;
        else if (localPlayerState == MediaState.PlayingStoped)
            state = PlayState.Started;
        else if (localPlayerState == MediaState.Stoped)
            state = PlayState.Stoped;
        else if (localPlayerState == MediaState.FileReady)
            state = PlayState.Stoped;
        return state;
    }

    @Override
    public int getBufferPercent() {
        // The buffer percent is read from control.getDuration(), which the controller
        // fills from its buffer percent.
        return control.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return control.isRunning();
    }

    @Override
    public int getPosition() {
        // Position is control.getCurrentIndex(), the same value notifyPositionChanged stores as
        // position.
        return control.getCurrentIndex();
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException();
    }
}
