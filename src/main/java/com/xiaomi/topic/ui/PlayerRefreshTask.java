/*
 * Pull-to-refresh hook that asks the playlist loader for the next page. Through
 * DataLoader.loadNext this ends in SongListAppendCallback with no outer listener.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.kge.controls.PullRefreshCallback;

class PlayerRefreshTask implements PullRefreshCallback {
    final UserPublishedSongsController host;

    PlayerRefreshTask(UserPublishedSongsController this_) {
        this.host = this_;
    }

    @Override
    public void onRefresh() {
        this.host.playbackController.getPlaylistLoader().loadNext(this.host.playbackController.getPlaylist(), null, null, null);
    }
}
