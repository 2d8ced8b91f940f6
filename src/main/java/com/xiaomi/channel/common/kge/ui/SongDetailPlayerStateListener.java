/*
 * Mirrors player events onto the song detail view. Each callback updates a private PlaybackState,
 * may change the progress bar visibility and call requestLayout, and pauses or resumes
 * owner.imageViewerHelper. The tracked state changes only through these callbacks, and onClosed is
 * the only place it is reloaded from the player. Its Started checks therefore reflect only the
 * events this listener has received.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlaybackState;
import com.xiaomi.kge.PlayerListener;

/**
 * Keeps its own PlaybackState and drives the progress bar and owner.imageViewerHelper from player
 * callbacks. Most callbacks resume the helper only when the tracked state is Started and the owner
 * is not loading. onResumed resumes it regardless.
 */
final class SongDetailPlayerStateListener implements PlayerListener {
    final SongDetailView owner;
    /**
     * Created in the constructor and never handed out. The callbacks below are its only writers.
     */
    private final PlaybackState playerState;

    SongDetailPlayerStateListener(SongDetailView owner) {
        this.owner = owner;
        playerState = new PlaybackState();
    }

    @Override
    public String getName() {
        // No name is supplied, so any caller that asks gets null.
        return null;
    }

    @Override
    public void onAttached(KMusicPlayer player) {
        if (playerState.getState() == PlayState.Started && !owner.loading) {
            owner.imageViewerHelper.resume();
        }
    }

    @Override
    public void onPaused(KMusicPlayer player, boolean isPause) {
        // The tracked state is paused in every case, but the helper only when isPause is true. A
        // false flag leaves the helper as it was.
        playerState.pause();
        if (isPause) {
            owner.imageViewerHelper.pause();
        }
    }

    @Override
    public void onStopped(KMusicPlayer player, boolean started,
            int state) {
        // Stop and reset follow the same steps: update the state, hide the bar, request a layout,
        // then pause the helper.
        playerState.stop();
        owner.progressBar.setVisibility(View.INVISIBLE);
        owner.requestLayout();
        owner.imageViewerHelper.pause();
    }

    @Override
    public void onLoadingStarted(KMusicPlayer player) {
        // This path checks only owner.loading before resuming, not the tracked state, and it shows
        // the bar at once.
        playerState.start();
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.requestLayout();
        if (!owner.loading) {
            owner.imageViewerHelper.resume();
        }
    }

    @Override
    public void onBufferPercentChanged(KMusicPlayer player) {
        // Attach, buffer percent, buffering start and end, and position changes all use this same
        // guard. A helper paused by onPaused or onStopped is not resumed here until the tracked
        // state is Started again.
        if (playerState.getState() == PlayState.Started && !owner.loading) {
            owner.imageViewerHelper.resume();
        }
    }

    @Override
    public void onBufferingStarted(KMusicPlayer player) {
        if (playerState.getState() == PlayState.Started && !owner.loading) {
            owner.imageViewerHelper.resume();
        }
    }

    @Override
    public void onBufferingEnded(KMusicPlayer player) {
        if (playerState.getState() == PlayState.Started && !owner.loading) {
            owner.imageViewerHelper.resume();
        }
    }

    @Override
    public void onPositionChanged(KMusicPlayer player) {
        if (playerState.getState() == PlayState.Started && !owner.loading) {
            owner.imageViewerHelper.resume();
        }
    }

    @Override
    public void onResumed(KMusicPlayer player) {
        // The tracked state is updated before the helper, the same order every other callback
        // uses.
        playerState.resume();
        owner.imageViewerHelper.resume();
    }

    @Override
    public void onCompleted(KMusicPlayer player) {
        // Completion updates only the tracked state. The bar and helper keep their current
        // settings.
        playerState.complete();
    }

    @Override
    public void onReset(KMusicPlayer player) {
        // Same steps as onStopped, so a reset player hides the bar and pauses the helper.
        playerState.reset();
        owner.progressBar.setVisibility(View.INVISIBLE);
        owner.requestLayout();
        owner.imageViewerHelper.pause();
    }

    @Override
    public void onClosed(KMusicPlayer player) {
        // Resyncs the tracked state from the player's own duration, status, position and track
        // index.
        playerState.set(player.getDuration(), player.getStatus(),
                player.getBufferPercent(), player.getPosition());

        // The progress bar is hidden only in Idle and Stoped. Any other status shows it.
        if (player.getStatus() == PlayState.Idle
                || player.getStatus() == PlayState.Stoped) {
            owner.progressBar.setVisibility(View.INVISIBLE);
        } else {
            owner.progressBar.setVisibility(View.VISIBLE);
        }
        owner.requestLayout();
        // Checked after the resync, so the decision uses the player's current status.
        if (playerState.getState() == PlayState.Started && !owner.loading) {
            owner.imageViewerHelper.resume();
        }
    }
}
