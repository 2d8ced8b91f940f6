/*
 * Pull-to-refresh hook: each pull reloads the list through the controller's loader with the
 * pull-specific start task and result listener.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.kge.controls.PullRefreshCallback;

class PostListPullListener implements PullRefreshCallback {
    final PostListController controller;

    PostListPullListener(PostListController postListController) {
        this.controller = postListController;
    }

    @Override
    public void onRefresh() {
        this.controller.loader.reload(this.controller.dataCallback, new PostListPullRefreshAction(this), null,
                new PostListPullRefreshCallback(this));
    }
}
