/*
 * Start task for loadMorePosts; it tells the controller's refresh listener that a page load has
 * begun.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.Task;

class PostListRefreshAction implements Task {
    final PostListController controller;

    PostListRefreshAction(PostListController postListController) {
        this.controller = postListController;
    }

    @Override
    public void execute() {
        this.controller.notifyRefreshListener();
    }
}
