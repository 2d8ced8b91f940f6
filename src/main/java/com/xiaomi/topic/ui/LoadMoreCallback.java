/*
 * Pull-refresh callback that preloads post stats and then asks the requester's playlist loader to
 * load more of the current playlist, passing null for the other three arguments.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.kge.controls.PullRefreshCallback;

class LoadMoreCallback implements PullRefreshCallback {
    final PostDetailActivity activity;

    LoadMoreCallback(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.preloadPostStats();
        activity.postRequester
                .getPlaylistLoader()
                .loadMore(activity.postRequester.getPlaylist(), null, null, null);
    }
}
