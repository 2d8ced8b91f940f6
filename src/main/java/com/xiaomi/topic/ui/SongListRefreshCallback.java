/*
 * Finishes a load-more request. It passes the load state to the list view, updates the total from
 * a successful page, reports a failed page and forwards a song-list result to the outer listener.
 * Unlike the other two callbacks, it leaves the empty view and controls as they are.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.topic.data.ImageListResult;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;

class SongListRefreshCallback implements FullResultListener {
    final FullResultListener callback;
    final DataLoader loader;

    SongListRefreshCallback(DataLoader this_, FullResultListener fullResultListener) {
        this.loader = this_;
        this.callback = fullResultListener;
    }

    @Override
    public void onResult(boolean success, boolean hasMoreData, EmptyCheckable result, LoadState state) {
        ImageListResult page = (ImageListResult) result;
        // The list view gets the state before any other step, even on failure.
        this.loader.host.listView.setState(state);
        if (page != null && page.isSuccess()) {
            int total = page.typeCounts[9];
            this.loader.host.totalCount = total;
            this.loader.host.updateTotalCount();
        }
        if (!(success || page == null || page.isSuccess() || this.loader.host.activity.isFinishing())) {
            page.showErrorIfFailed(this.loader.host.activity);
        }
        if (this.callback != null) {
            this.callback.onResult(success, hasMoreData, this.loader.toPageData(page), state);
        }
    }
}
