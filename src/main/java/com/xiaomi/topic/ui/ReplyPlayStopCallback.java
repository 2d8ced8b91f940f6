/*
 * Follows the same flow as ReplyPlayCompleteCallback with one extra step. Before forwarding, it
 * silently stops the playback session registered under the activity's voice key, so any clip
 * started from this post stops when a load result arrives.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.kge.playback.AudioNotification;
import com.xiaomi.topic.ApiResult;

class ReplyPlayStopCallback implements FullResultListener {
    final FullResultListener listener;
    final PostReplyLoadCallback loaderState;

    ReplyPlayStopCallback(PostReplyLoadCallback loaderState, FullResultListener listener) {
        this.loaderState = loaderState;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean isAppend, boolean isCloudResult, EmptyCheckable checkable, LoadState state) {
        ApiResult result = (ApiResult) checkable;
        this.loaderState.activity.getActiveListView().onRefreshComplete();
        // A null result means there is no notification to stop, and this step is skipped.
        AudioNotification n = AudioNotification.find(this.loaderState.activity.getVoiceKeyForLookup());
        if (n != null) {
            n.getSession().stopSilently();
        }
        if (this.listener != null) {
            this.listener.onResult(isAppend, isCloudResult, this.loaderState.toReplyModel(result), state);
        }
        this.loaderState.showLoadError(result);
    }
}
