package com.xiaomi.kge.playback;

import android.media.MediaPlayer;

/**
 * Hands each prepared MediaPlayer to attachPlayer of its MusicPlayer.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicPlayer player;

    PreparedListener(MusicPlayer self) {
        this.player = self;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.player.attachPlayer(mp);
    }
}
