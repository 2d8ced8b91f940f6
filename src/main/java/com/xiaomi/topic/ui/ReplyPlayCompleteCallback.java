/*
 * Wraps a FullResultListener for reply loading. Each result ends the active list view's refresh
 * state and is converted by PostReplyLoadCallback.toReplyModel before reaching the wrapped
 * listener. It is then passed to showLoadError. The checkable must be an ApiResult; a null
 * listener only skips forwarding.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.topic.ApiResult;

class ReplyPlayCompleteCallback implements FullResultListener {
    final FullResultListener listener;
    final PostReplyLoadCallback loaderState;

    ReplyPlayCompleteCallback(PostReplyLoadCallback loaderState, FullResultListener listener) {
        this.loaderState = loaderState;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean isAppend, boolean isCloudResult, EmptyCheckable checkable, LoadState state) {
        ApiResult result = (ApiResult) checkable;
        this.loaderState.activity.getActiveListView().onRefreshComplete();
        if (this.listener != null) {
            this.listener.onResult(isAppend, isCloudResult, this.loaderState.toReplyModel(result), state);
        }
        this.loaderState.showLoadError(result);
    }
}
