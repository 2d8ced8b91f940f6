/*
 * Start task for a pull refresh; it tells the controller's refresh listener that a load has begun.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.Task;

class PostListPullRefreshAction implements Task {
    final PostListPullListener pullListener;

    PostListPullRefreshAction(PostListPullListener postListPullListener) {
        this.pullListener = postListPullListener;
    }

    @Override
    public void execute() {
        this.pullListener.controller.notifyRefreshListener();
    }
}
