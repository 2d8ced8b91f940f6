/*
 * Reports every MediaPlayer error as unhandled by returning false, which makes Android call the
 * completion listener.
 */
package com.xiaomi.kge.playback;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final MusicPlayer player;

    ErrorListener(MusicPlayer self) {
        this.player = self;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
