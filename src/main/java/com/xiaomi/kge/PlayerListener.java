package com.xiaomi.kge;

/**
 * Each callback receives the player, so one listener can serve several players.
 */
public interface PlayerListener {
    void onReset(KMusicPlayer player);

    void onLoadingStarted(KMusicPlayer player);

    void onPaused(KMusicPlayer player, boolean paused);

    void onBufferPercentChanged(KMusicPlayer player);

    void onBufferingEnded(KMusicPlayer player);

    void onBufferingStarted(KMusicPlayer player);

    void onPositionChanged(KMusicPlayer player);

    void onAttached(KMusicPlayer player);

    void onStopped(KMusicPlayer player, boolean playback, int error);

    void onCompleted(KMusicPlayer player);

    void onResumed(KMusicPlayer player);

    void onClosed(KMusicPlayer player);

    String getName();
}
