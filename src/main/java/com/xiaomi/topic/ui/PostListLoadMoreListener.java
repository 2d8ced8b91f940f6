package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.kge.controls.LoadMoreTrigger;

/**
 * Footer load-more trigger; it delegates to loadMorePosts.
 */
class PostListLoadMoreListener implements LoadMoreTrigger {
    final PostListController controller;

    PostListLoadMoreListener(PostListController postListController) {
        this.controller = postListController;
    }

    @Override
    public void onLoadMore() {
        this.controller.loadMorePosts();
    }
}
