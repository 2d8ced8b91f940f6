/*
 * Moves download events onto the player's handler, each as a runnable: an interruption releases
 * the player, progress updates the buffer percent, completion starts playback, and failure goes to
 * ResetRunnable.
 */
package com.xiaomi.topic.audio;

import com.xiaomi.channel.common.network.ProgressListener;

class PlayerCallback implements ProgressListener {
    final TopicVoicePlayer player;

    PlayerCallback(TopicVoicePlayer player) {
        this.player = player;
    }

    @Override
    public void onInterrupted() {
        player.handler.post(new FailureRunnable(this));
    }

    @Override
    public void onProgress(final long current, final long max) {
        player.handler.post(new ProgressRunnable(this, current, max));
    }

    @Override
    public void onCompleted(String error) {
        player.handler.post(new RetryRunnable(this));
    }

    @Override
    public void onFailed() {
        player.handler.post(new ResetRunnable(this));
    }
}
