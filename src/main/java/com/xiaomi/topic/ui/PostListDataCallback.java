/*
 * The DataSource the controller hands to its loader: it snapshots and applies the controller's
 * posts, postData and loadState, so each result lands straight in the controller and refreshes the
 * adapter.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;

class PostListDataCallback implements DataSource {
    final PostListController controller;

    PostListDataCallback(PostListController postListController) {
        this.controller = postListController;
    }

    /**
     * Wraps the controller's live posts list and current postData in a bundle for the loader.
     */
    public PostSongBundle snapshotState() {
        return new PostSongBundle(this.controller, this.controller.posts, this.controller.postData);
    }

    @Override
    public void setState(LoadState newLoadState) {
        // Unknown and repeated states are skipped, so the footer changes only on a real
        // transition. NoMore hides the footer only when there are no posts and postData is not
        // refreshing; otherwise the footer is left as it is.
        if (newLoadState != LoadState.Unknown && newLoadState != this.controller.loadState) {
            this.controller.loadState = newLoadState;
            if (this.controller.loadState == LoadState.HaveMore) {
                this.controller.listView.showLoadMore();
            } else if (this.controller.loadState == LoadState.NoMore) {
                if (this.controller.posts.size() == 0 && !(controller.postData != null && controller.postData.isRefreshing())) {
                    this.controller.listView.hideLoadMore();
                }
            }
        }
    }

    /**
     * Replaces the list rather than appending; a null songs list leaves posts empty, and postData
     * is replaced even when the bundle holds null.
     */
    public void applyLoadResult(PostSongBundle bundle) {
        this.controller.posts.clear();
        if (bundle.songs != null) {
            this.controller.posts.addAll(bundle.songs);
        }

        this.controller.postData = bundle.postData;
        this.controller.adapter.notifyDataSetChanged();
    }

    @Override
    public Object getData() {
        return snapshotState();
    }

    @Override
    public void setData(Object obj) {
        applyLoadResult((PostSongBundle) obj);
    }

    @Override
    public LoadState getState() {
        return this.controller.loadState;
    }
}
