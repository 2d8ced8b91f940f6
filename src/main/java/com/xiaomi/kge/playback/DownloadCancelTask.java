/*
 * Runs on the player's handler after a download is interrupted. It logs the song, ends buffering
 * and clears favoriteChecked; when the player is started but no static mediaPlayer exists, it also
 * calls setLooping(false).
 */
package com.xiaomi.kge.playback;

import com.xiaomi.channel.common.utils.LogUtils;

class DownloadCancelTask implements Runnable {
    final DownloadCallback callback;

    DownloadCancelTask(DownloadCallback self) {
        this.callback = self;
    }

    @Override
    public void run() {
        LogUtils.debug("Cancel downloading song file: " + this.callback.target.player.coverUrl + " to " + this.callback.target.player.sourcePath + " for song " + this.callback.target.player.trackId);
        this.callback.target.player.endBuffering();
        this.callback.target.player.favoriteChecked = false;
        if (this.callback.target.player.isStarted() && MusicPlayer.mediaPlayer == null) {
            this.callback.target.player.setLooping(false);
        }
    }
}
