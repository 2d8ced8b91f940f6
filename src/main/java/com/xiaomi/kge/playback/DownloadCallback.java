/*
 * Receives download events for a song file and forwards each one to the player's handler with
 * postAtFrontOfQueue, so the matching task runs on that handler's thread ahead of other queued
 * messages. On completion the file is first moved to the song's storage path. hasEnoughBuffered is
 * the check DownloadProgressTask uses to decide when playback may begin.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;

class DownloadCallback implements ProgressListener {
    final DownloadSession target;

    DownloadCallback(DownloadSession player) {
        this.target = player;
    }

    // Enough is buffered once the download leads playback by 10 percent or 10 seconds;
    // an unknown duration is treated as two minutes.
    final boolean hasEnoughBuffered() {
        int ms = this.target.player.getDuration();
        if (ms == 0) {
            ms = 120000;
        }
        // Both measures combine percent buffered (bufferPosition) with position in milliseconds.
        // For example, duration 200000, position 50000 and bufferPosition 30 give percent 30-25=5
        // and deltaMs 60000-50000=10000, so the result is true.
        int percent = this.target.player.bufferPosition - (this.target.player.getPosition() * 100) / ms;
        int deltaMs = ((this.target.player.bufferPosition * ms) / 100) - this.target.player.getPosition();
        if (percent < 10) {
            if (deltaMs < 10000) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onInterrupted() {
        this.target.player.handler.postAtFrontOfQueue(new DownloadCancelTask(this));
    }

    @Override
    public void onProgress(long current, long max) {
        // Multiplying before dividing keeps the percent exact in long arithmetic: 3000 of 12000
        // bytes gives 25, while a max of 0 throws ArithmeticException.
        this.target.player.handler.postAtFrontOfQueue(new DownloadProgressTask(this, (int) ((100 * current) / max)));
    }

    @Override
    public void onCompleted(String path) {
        File f = new File(path);
        File df = new File(MusicStorage.songFilePath(this.target.player.track));
        boolean rst = true;
        // If the rename fails, the original download path is passed on, so the task still receives
        // a file that exists.
        if (!f.renameTo(df)) {
            rst = false;
            LogUtils.debug("Failed to rename file " + f.getPath() + " to be " + df.getPath());
        }
        if (rst) {
            path = df.getAbsolutePath();
        }
        this.target.player.handler.postAtFrontOfQueue(new DownloadCompleteTask(this, path));
    }

    @Override
    public void onFailed() {
        this.target.player.handler.postAtFrontOfQueue(new DownloadFailedTask(this));
    }
}
