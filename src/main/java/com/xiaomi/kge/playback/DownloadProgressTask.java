/*
 * Applies one download progress update on the player's handler. Playback starts as soon as enough
 * is buffered, provided the player is started and no static mediaPlayer exists yet.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.PlayState;

import java.io.IOException;

class DownloadProgressTask implements Runnable {
    final DownloadCallback callback;
    final int percent;

    DownloadProgressTask(DownloadCallback self, int percentVal) {
        this.callback = self;
        this.percent = percentVal;
    }

    @Override
    public void run() {
        // Stored before hasEnoughBuffered runs, because that check reads bufferPosition.
        this.callback.target.player.bufferPosition = this.percent;
        if (!(this.callback.target.player.getStatus() == PlayState.Idle || this.callback.target.player.getStatus() == PlayState.Stoped)) {
            this.callback.target.player.updateBufferPercent(this.percent);
        }
        if (this.callback.hasEnoughBuffered() && this.callback.target.player.isStarted() && MusicPlayer.mediaPlayer == null) {
            // Records the buffered percent at which preparation began; any preparation error is
            // only logged.
            this.callback.target.player.bufferStart = this.callback.target.player.bufferPosition;
            try {
                this.callback.target.player.endBuffering();
                this.callback.target.player.startPreparing();
            } catch (SecurityException e) {
                LogUtils.error(e);
            } catch (IOException e2) {
                LogUtils.error(e2);
            }
        }
    }
}
