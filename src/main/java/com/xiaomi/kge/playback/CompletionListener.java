/*
 * Handles the end of a MediaPlayer track for one MusicPlayer. With favoriteChecked set, it swaps
 * in the static nextPlayer, or starts buffering and updates the record if none is queued.
 * Otherwise PlaybackPolicy chooses between setLooping(false) and finishPlayback.
 */
package com.xiaomi.kge.playback;

import android.media.MediaPlayer;

import com.xiaomi.channel.common.listing.data.PlaybackPolicy;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicPlayer player;

    CompletionListener(MusicPlayer self) {
        this.player = self;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.player.favoriteChecked) {
            if (MusicPlayer.nextPlayer == null) {
                this.player.beginBuffering();
                this.player.updateRecord(true);
                return;
            }
            this.player.attachPlayer(MusicPlayer.nextPlayer);
            // Cleared right after attaching, so a later completion cannot attach the same queued
            // player a second time.
            MusicPlayer.nextPlayer = null;
            this.player.bufferMark = 0;
        } else if (PlaybackPolicy.getInstance().shouldStop(this.player.trackKey)) {
            this.player.setLooping(false);
        } else {
            this.player.finishPlayback();
        }
    }
}
