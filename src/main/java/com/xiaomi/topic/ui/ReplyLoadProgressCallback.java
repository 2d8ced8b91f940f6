/*
 * Result listener used by loadMore: it sets the active list view's state and forwards a
 * SongListResult built from the ApiResult. It then hides the spinner, shows the more button again
 * and toasts any error. The generic onResult casts its EmptyCheckable to ApiResult, so only
 * ApiResult values may reach it.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.kge.playback.SongListResult;
import com.xiaomi.topic.ApiResult;

class ReplyLoadProgressCallback implements FullResultListener {
    final PostReplyLoadCallback owner;
    final FullResultListener delegate;
    final LinearLayout progressBar;
    final TextView moreButton;

    ReplyLoadProgressCallback(PostReplyLoadCallback owner, FullResultListener delegate, LinearLayout progressBar, TextView moreButton) {
        this.owner = owner;
        this.delegate = delegate;
        this.progressBar = progressBar;
        this.moreButton = moreButton;
    }

    @Override
    public void onResult(boolean z, boolean z2, EmptyCheckable emptyCheckable, LoadState loadState) {
        onResult(z, z2, (ApiResult) emptyCheckable, loadState);
    }

    public void onResult(boolean hasChanged, boolean drawableStateChanged, ApiResult response, LoadState loadState) {
        this.owner.activity.getActiveListView().setState(loadState);
        // A null delegate skips forwarding, but the views are still restored and errors are still
        // shown.
        if (this.delegate != null) {
            SongListResult replyModel = this.owner.toReplyModel(response);
            this.delegate.onResult(hasChanged, drawableStateChanged, replyModel, loadState);
        }
        // Reverses the visibility set in loadMore, so the more button returns even after a failed
        // load.
        this.progressBar.setVisibility(View.INVISIBLE);
        this.moreButton.setVisibility(View.VISIBLE);
        this.owner.showLoadError(response);
    }
}
