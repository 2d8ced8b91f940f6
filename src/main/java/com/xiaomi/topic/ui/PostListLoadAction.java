/*
 * Start task used by PostListLoaderWrapper.loadMore: it notifies the controller's refresh
 * listener, then runs the caller's task when one was given.
 */
package com.xiaomi.topic.ui;

class PostListLoadAction implements com.xiaomi.channel.common.listing.data.Task {
    final PostListLoaderWrapper wrapper;
    final com.xiaomi.channel.common.listing.data.Task task;

    PostListLoadAction(PostListLoaderWrapper postListLoaderWrapper, com.xiaomi.channel.common.listing.data.Task runOnMainThread) {
        this.wrapper = postListLoaderWrapper;
        this.task = runOnMainThread;
    }

    @Override
    public void execute() {
        this.wrapper.controller.notifyRefreshListener();
        // The caller's task is optional, so a null task is simply skipped.
        if (this.task != null) {
            this.task.execute();
        }
    }
}
