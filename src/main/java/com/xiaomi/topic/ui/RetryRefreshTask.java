/*
 * Load-more hook that asks the playlist loader for more items. DataLoader.loadMore routes the
 * result through SongListRefreshCallback with no outer listener.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.kge.controls.LoadMoreTrigger;

class RetryRefreshTask implements LoadMoreTrigger {
    final UserPublishedSongsController host;

    RetryRefreshTask(UserPublishedSongsController this_) {
        this.host = this_;
    }

    @Override
    public void onLoadMore() {
        this.host.playbackController.getPlaylistLoader().loadMore(this.host.playbackController.getPlaylist(), null, null, null);
    }
}
