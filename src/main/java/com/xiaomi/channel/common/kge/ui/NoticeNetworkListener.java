/*
 * Maps player events to two actions on the publish screen. Loading, resuming, or closing while the
 * status is still Started call startCountdown. Pausing, stopping, completing, resetting, or
 * closing in any other status call showPlayingState. Attach, buffering and position events do
 * nothing. getName returns null.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlayerListener;

/**
 * keeps the play controls of the publish screen in step with the player's state
 *
 */
class NoticeNetworkListener implements PlayerListener {

    final SongPublishActivity activity;

    NoticeNetworkListener(SongPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void onAttached(KMusicPlayer player) {
        //do nothing
    }

    @Override
    public void onLoadingStarted(KMusicPlayer player) {
        activity.startCountdown();
    }

    @Override
    public void onPaused(KMusicPlayer player, boolean paused) {
        // Pauses and stops only refresh the play controls.
        activity.showPlayingState();
    }

    @Override
    public void onStopped(KMusicPlayer player, boolean isPlaying, int seekProgress) {
        activity.showPlayingState();
    }

    @Override
    public void onBufferPercentChanged(KMusicPlayer player) {
        //do nothing
    }

    @Override
    public void onBufferingStarted(KMusicPlayer player) {
        //do nothing
    }

    @Override
    public void onBufferingEnded(KMusicPlayer player) {
        //do nothing
    }

    @Override
    public void onPositionChanged(KMusicPlayer player) {
        //do nothing
    }

    @Override
    public void onResumed(KMusicPlayer player) {
        activity.startCountdown();
    }

    @Override
    public void onClosed(KMusicPlayer player) {
        // The status is read at close time: Started restarts the countdown, and any other status
        // refreshes the controls.
        if (player.getStatus() == PlayState.Started) {
            activity.startCountdown();
        } else {
            activity.showPlayingState();
        }
    }

    @Override
    public void onCompleted(KMusicPlayer player) {

        activity.showPlayingState();
    }

    @Override
    public void onReset(KMusicPlayer player) {
        activity.showPlayingState();
    }

}
