/*
 * Result listener for loadNextPosts. It toggles the empty view and reports failed fresh results
 * like the first-load listener, but it never touches the loading view.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.topic.data.CommentListResult;

class PostListLoadCallback implements FullResultListener {
    final PostListController controller;

    PostListLoadCallback(PostListController postListController) {
        this.controller = postListController;
    }

    public void onLoadResult(boolean cached, boolean isFinal, CommentListResult result,
            LoadState loadState) {
        // The empty view shows only when no posts are held and postData is null or not refreshing.
        if (this.controller.posts.size() <= 0
                && !(this.controller.postData != null && this.controller.postData.isRefreshing())) {
            this.controller.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.controller.emptyView.setVisibility(View.GONE);
        }

        // Cached and null results never show an error, and neither do successful ones.
        if (!(cached || result == null || result.isSuccess())) {
            result.showErrorIfFailed(this.controller.activity);
        }

        this.controller.dispatchData(result);
    }

    @Override
    public void onResult(boolean z, boolean z2, EmptyCheckable emptyCheckable, LoadState loadState) {
        onLoadResult(z, z2, (CommentListResult) emptyCheckable, loadState);
    }
}
