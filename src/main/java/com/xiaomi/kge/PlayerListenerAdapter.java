/*
 * No-op PlayerListener: every callback has an empty body, so subclasses override only the events
 * they need.
 */
package com.xiaomi.kge;

public class PlayerListenerAdapter implements PlayerListener {

    @Override
    public void onReset(KMusicPlayer player) {

    }

    @Override
    public void onLoadingStarted(KMusicPlayer player) {

    }

    @Override
    public void onPaused(KMusicPlayer player, boolean paused) {

    }

    @Override
    public void onBufferPercentChanged(KMusicPlayer player) {

    }

    @Override
    public void onBufferingEnded(KMusicPlayer player) {

    }

    @Override
    public void onBufferingStarted(KMusicPlayer player) {

    }

    @Override
    public void onPositionChanged(KMusicPlayer player) {

    }

    @Override
    public void onAttached(KMusicPlayer player) {

    }

    /**
     * Ignores the playback flag and error code; override this to act on stop errors.
     */
    @Override
    public void onStopped(KMusicPlayer player, boolean playback, int error) {

    }

    @Override
    public void onCompleted(KMusicPlayer player) {

    }

    @Override
    public void onResumed(KMusicPlayer player) {

    }

    @Override
    public void onClosed(KMusicPlayer player) {

    }

    /**
     * Returns null, so callers of getName must handle a null name unless a subclass overrides it.
     */
    @Override
    public String getName() {
        return null;
    }

}
