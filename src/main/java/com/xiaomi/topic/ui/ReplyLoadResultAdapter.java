/*
 * Result listener used by refresh: it casts the incoming result to ApiResult and, when a delegate
 * is set, forwards a SongListResult built from the code and message. It then shows an error toast
 * for a nonzero code. Unlike the loadMore callback, it touches no views.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.kge.playback.SongListResult;
import com.xiaomi.topic.ApiResult;

class ReplyLoadResultAdapter implements FullResultListener {
    final PostReplyLoadCallback owner;
    final FullResultListener delegate;

    ReplyLoadResultAdapter(PostReplyLoadCallback owner, FullResultListener delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onResult(boolean z, boolean z2, EmptyCheckable emptyCheckable, LoadState loadState) {
        onResult(z, z2, (ApiResult) emptyCheckable, loadState);
    }

    public void onResult(boolean hasChanged, boolean drawableStateChanged, ApiResult response, LoadState loadState) {
        if (this.delegate != null) {
            SongListResult replyModel = this.owner.toReplyModel(response);
            this.delegate.onResult(hasChanged, drawableStateChanged, replyModel, loadState);
        }
        this.owner.showLoadError(response);
    }
}
