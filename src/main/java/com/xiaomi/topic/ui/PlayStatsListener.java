/*
 * Playback listener for a single song row that posts a play stat. It picks one tag when the
 * signed-in user owns the list and another otherwise.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.kge.ui.PlaybackControlListener;
import com.xiaomi.topic.StatLogger;

class PlayStatsListener implements PlaybackControlListener {
    final SongListAdapter adapter;

    PlayStatsListener(SongListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void stop() {
    }

    @Override
    public void play() {
        // hasAccount is checked first, so getAccount is only called when an account exists.
        StatLogger.postStat(this.adapter.host.activity, AccountHelper.hasAccount(this.adapter.host.activity) && AccountHelper.getAccount(this.adapter.host.activity).getUserId() == this.adapter.host.userId ? "and_mine_song_singlepaly" : "and_other_song_singlepaly");
    }

    @Override
    public void pause() {
    }
}
