/*
 * Runnable that waits 1.5 seconds, notifies the player's listener, then starts playback and the
 * recorder thread; KMusicPlayer.prepare queues it on its single-thread executor when a source file
 * is played.
 */
package com.xiaomi.channel.common.kge.audio;

import android.os.RemoteException;

class DelayedStartTask
        implements Runnable {
    final KMusicPlayer player;

    DelayedStartTask(KMusicPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1500);
        } catch (InterruptedException ie) {

        }

        try {
            this.player.listener.onStopped();
        } catch (RemoteException ignored) {
        }

        this.player.playerCore.startPlayback();
        this.player.recorder.start();
    }
}
