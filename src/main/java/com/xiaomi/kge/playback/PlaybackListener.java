/*
 * Callbacks through which PlaybackManager reports playback changes; each notify call reaches
 * listeners in the order they were added.
 */
package com.xiaomi.kge.playback;

public interface PlaybackListener {
    void onAttached(PlaybackManager playbackManager);

    void onBufferingEnd(PlaybackManager playbackManager);

    void onBufferingStart(PlaybackManager playbackManager);

    /**
     * The flag is the seamless value passed to notifyCompleted.
     */
    void onCompleted(PlaybackManager playbackManager, boolean z);

    void onPaused(PlaybackManager playbackManager, boolean z);

    void onPlaylistEnded(PlaybackManager playbackManager);

    void onResumed(PlaybackManager playbackManager);

    void onStarting(PlaybackManager playbackManager);

    void onStopped(PlaybackManager playbackManager, boolean z);

    void onTrackLoading(PlaybackManager playbackManager);
}
