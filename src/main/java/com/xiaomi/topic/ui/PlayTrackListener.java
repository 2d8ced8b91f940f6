/*
 * Playback listener for the whole list that posts a play stat. It uses one tag when the signed-in
 * user's id equals the controller's userId and another otherwise, and stop and pause do nothing.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.kge.ui.PlaybackControlListener;
import com.xiaomi.topic.StatLogger;

class PlayTrackListener implements PlaybackControlListener {
    final UserPublishedSongsController host;

    PlayTrackListener(UserPublishedSongsController this_) {
        this.host = this_;
    }

    @Override
    public void stop() {
    }

    @Override
    public void play() {
        StatLogger.postStat(this.host.activity, AccountHelper.hasAccount(this.host.activity) && AccountHelper.getAccount(this.host.activity).getUserId() == this.host.userId ? "and_mine_song_play" : "and_other_song_play");
    }

    @Override
    public void pause() {
    }
}
