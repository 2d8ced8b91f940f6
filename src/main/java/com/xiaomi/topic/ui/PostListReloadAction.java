/*
 * Start task for loadNextPosts; it tells the controller's refresh listener that a load has begun.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.Task;

class PostListReloadAction implements Task {
    final PostListController controller;

    PostListReloadAction(PostListController postListController) {
        this.controller = postListController;
    }

    @Override
    public void execute() {
        this.controller.notifyRefreshListener();
    }
}
