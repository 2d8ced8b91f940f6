/*
 * Holds the MusicPlayer it was created for, fixed for its whole lifetime.
 */
package com.xiaomi.kge.playback;

class DownloadSession {
    final MusicPlayer player;

    DownloadSession(MusicPlayer player) {
        this.player = player;
    }
}
