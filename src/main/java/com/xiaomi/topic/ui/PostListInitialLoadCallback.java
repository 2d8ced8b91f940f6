/*
 * Result listener for the first refresh that onResume starts. It always hides the loading view,
 * shows the empty view only for an empty, non-refreshing list, shows an error for a failed fresh
 * result and passes the result on.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.topic.data.CommentListResult;

class PostListInitialLoadCallback implements FullResultListener {
    final PostListController controller;

    PostListInitialLoadCallback(PostListController postListController) {
        this.controller = postListController;
    }

    public void onLoadResult(boolean cached, boolean isFinal, CommentListResult result, LoadState loadState) {
        this.controller.loadingView.setVisibility(View.GONE);
        // Example: with no posts and postData null the empty view shows; with no posts but
        // postData refreshing it stays hidden.
        if (this.controller.posts.size() <= 0 && !(this.controller.postData != null && this.controller.postData.isRefreshing())) {
            this.controller.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.controller.emptyView.setVisibility(View.GONE);
        }

        // An error is shown only for a fresh result that is non-null and not a success; cached and
        // null results are never reported.
        if (!(cached || result == null || result.isSuccess())) {
            result.showErrorIfFailed(this.controller.activity);
        }

        this.controller.dispatchData(result);
    }

    @Override
    public void onResult(boolean z, boolean z2, EmptyCheckable emptyCheckable, LoadState loadState) {
        // The cast means any result type other than CommentListResult throws ClassCastException.
        onLoadResult(z, z2, (CommentListResult) emptyCheckable, loadState);
    }
}
