/*
 * Start task for the first refresh in onResume; it tells the refresh listener that a load has
 * begun.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.Task;

class PostListInitialLoadAction implements Task {
    final PostListController controller;

    PostListInitialLoadAction(PostListController postListController) {
        this.controller = postListController;
    }

    @Override
    public void execute() {
        this.controller.notifyRefreshListener();
    }
}
