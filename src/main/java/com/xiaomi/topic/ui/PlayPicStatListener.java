/*
 * Player listener that posts the and_thread_playpic stat through StatLogger, using the layout's
 * context, each time a player starts loading; all other callbacks keep the adapter's behavior.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayerListenerAdapter;
import com.xiaomi.topic.StatLogger;

class PlayPicStatListener extends PlayerListenerAdapter {
    final TopicImageLayout layout;

    PlayPicStatListener(TopicImageLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onLoadingStarted(KMusicPlayer player) {
        super.onLoadingStarted(player);
        StatLogger.postStat(this.layout.getContext(), "and_thread_playpic");
    }
}
