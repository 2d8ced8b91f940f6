/*
 * Completion callback given to the action handler and DefaultSongSource. On completion it
 * re-fetches through the loader into the controller's data with no start task or listeners.
 */
package com.xiaomi.topic.ui;

class PostListRefreshHandler implements TopicTabActionCallback {
    final PostListController controller;

    PostListRefreshHandler(PostListController postListController) {
        this.controller = postListController;
    }

    @Override
    public void onComplete() {
        this.controller.loader.fetchWith(this.controller.dataCallback, null, null, null);
    }
}
