/*
 * Wraps a caller's listener for loads started through PostListLoaderWrapper. The controller's own
 * handling runs first: the footer gets the load state, a failed fresh result shows an error and
 * the result is dispatched. Then the caller's listener, if any, gets the same arguments.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.topic.data.CommentListResult;

class PostListLoadCallbackWrapper implements FullResultListener {
    final PostListLoaderWrapper wrapper;
    final FullResultListener fullListener;

    PostListLoadCallbackWrapper(PostListLoaderWrapper postListLoaderWrapper,
            FullResultListener callback) {
        this.wrapper = postListLoaderWrapper;
        this.fullListener = callback;
    }

    /**
     * Despite its name, hasMore is the load result itself and may be null.
     */
    public void onLoadResult(boolean cached, boolean isFinal, CommentListResult hasMore,
            LoadState loadState) {
        this.wrapper.controller.listView.setLoadState(loadState);

        if (!(cached || hasMore == null || hasMore.isSuccess())) {
            hasMore.showErrorIfFailed(this.wrapper.controller.activity);
        }
        
        // Dispatching before forwarding means the controller's data listener sees the result
        // before the caller's listener does.
        this.wrapper.controller.dispatchData(hasMore);

        if (this.fullListener != null) {
            this.fullListener.onResult(cached, isFinal, hasMore, loadState);
        }
    }

    @Override
    public void onResult(boolean z, boolean z2, EmptyCheckable emptyCheckable, LoadState loadState) {
        onLoadResult(z, z2, (CommentListResult) emptyCheckable, loadState);
    }
}
