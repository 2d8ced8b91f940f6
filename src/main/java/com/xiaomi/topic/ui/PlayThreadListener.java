/*
 * Player listener that logs "and_thread_playthread" each time the player starts loading, after the
 * adapter's own onLoadingStarted has run.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayerListenerAdapter;
import com.xiaomi.topic.StatLogger;

class PlayThreadListener extends PlayerListenerAdapter {
    final PostDetailActivity activity;

    PlayThreadListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(KMusicPlayer player) {
        super.onLoadingStarted(player);
        StatLogger.postStat(activity, "and_thread_playthread");
    }
}
