/*
 * Applies a finished download on the player's handler. It reports 100 percent and records the
 * local path with streaming set. If playback was started, it prepares the main player, or the next
 * player when a main one already exists.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.PlayState;

import java.io.IOException;

class DownloadCompleteTask implements Runnable {
    final DownloadCallback callback;
    final String path;

    DownloadCompleteTask(DownloadCallback self, String filePath) {
        this.callback = self;
        this.path = filePath;
    }

    @Override
    public void run() {
        // Buffer percent is reported only while the player is neither Idle nor Stoped.
        if (!(this.callback.target.player.getStatus() == PlayState.Idle || this.callback.target.player.getStatus() == PlayState.Stoped)) {
            this.callback.target.player.updateBufferPercent(100);
        }
        this.callback.target.player.favoriteChecked = false;
        this.callback.target.player.endBuffering();
        this.callback.target.player.sourcePath = this.path;
        this.callback.target.player.streaming = true;
        if (this.callback.target.player.isStarted()) {
            try {
                // Preparation errors are only logged; sourcePath and streaming keep their new
                // values.
                if (MusicPlayer.mediaPlayer == null) {
                    this.callback.target.player.startPreparing();
                } else {
                    this.callback.target.player.prepareNextPlayer();
                }
            } catch (SecurityException e) {
                LogUtils.error(e);
            } catch (IOException e2) {
                LogUtils.error(e2);
            }
        }
    }
}
