/*
 * Playback control listener that logs the same "and_thread_playpause" statistic for play, pause
 * and stop, so the stats cannot tell the three apart.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.kge.ui.PlaybackControlListener;
import com.xiaomi.topic.StatLogger;

class PlayPauseListener implements PlaybackControlListener {
    final PostDetailActivity activity;

    PlayPauseListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void play() {
        StatLogger.postStat(activity,"and_thread_playpause");
    }

    @Override
    public void pause() {
        StatLogger.postStat(activity,"and_thread_playpause");
    }

    @Override
    public void stop() {
        StatLogger.postStat(activity,"and_thread_playpause");
    }
}
