/*
 * Detaches the manager's player listener from one KMusicPlayer. notifyCompleted posts this task,
 * so the removal runs on a later handler turn.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.kge.KMusicPlayer;

class ListenerAttachTask implements Runnable {
    final PlaybackManager manager;
    final KMusicPlayer player;

    ListenerAttachTask(PlaybackManager self, KMusicPlayer mp) {
        this.manager = self;
        this.player = mp;
    }

    @Override
    public void run() {
        this.player.removeListener(this.manager.playerListener);
    }
}
