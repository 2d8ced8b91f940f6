/*
 * Receives PlayerBase callbacks and forwards them to the owning KMusicPlayer or to its remote
 * service listener, ignoring any RemoteException. Six callbacks have empty bodies; each of the
 * other six makes a single call, to a listener method that may differ in name from the callback,
 * so the body is what decides the effect.
 */
package com.xiaomi.channel.common.kge.audio;

import android.os.RemoteException;

import com.xiaomi.kge.Player;

class KMusicListener {
    final KMusicPlayer player;

    KMusicListener(KMusicPlayer player) {
        this.player = player;
    }

    public void onAttached(Player player) {
    }

    public void onPauseChanged(Player player, boolean isPaused) {
    }

    /**
     * The code passes straight to stopWithError; RecordOnlyPlayer always sends 0 here, which skips
     * its pausePlayback step.
     */
    public void onPlaybackChanged(Player player, boolean isPaused, int error) {
        this.player.stopWithError(error);
    }

    public void onDetached(Player player) {
    }

    public void onOpened(Player player) {
        try {
            // RecordOnlyPlayer reports a fixed maximum of 100.
            this.player.listener.onPositionChanged(player.getMaxProgress());
        } catch (RemoteException ignored) {
        }
    }

    public void onStarted(Player player) {
        try {
            this.player.listener.onPaused();
        }
        catch (RemoteException remoteException) {
            // empty catch block
        }
    }

    public void onPaused(Player player) {
        try {
            this.player.listener.onStopped();
        }
        catch (RemoteException remoteException) {
            // empty catch block
        }
    }

    public void onStopped(Player player) {
        try {
            this.player.listener.onSeekComplete(player.getCurrentPosition());
        }
        catch (RemoteException remoteException) {
            // empty catch block
        }
    }

    public void onCompleted(Player player) {
    }

    public void onError(Player player) {
        // RecordOnlyPlayer calls this once its duration is reached, so here it ends the recording
        // through onPlaybackPaused.
        this.player.onPlaybackPaused();
    }

    public void onReleased(Player player) {
    }

    public void onClosed(Player player) {
    }
}
