/*
 * Finishes a load-next request. It stops the list's load-more indicator, updates the total from a
 * successful page and switches between the song controls and the empty view. It shows an error for
 * a failed page and forwards a song-list result to the outer listener if one was given.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.topic.data.ImageListResult;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;

class SongListAppendCallback implements FullResultListener {
    final FullResultListener callback;
    final DataLoader loader;

    SongListAppendCallback(DataLoader this_, FullResultListener fullResultListener) {
        this.loader = this_;
        this.callback = fullResultListener;
    }

    @Override
    public void onResult(boolean success, boolean hasMoreData, EmptyCheckable result, LoadState state) {
        ImageListResult page = (ImageListResult) result;
        this.loader.host.listView.finishLoadMore();
        if (page != null && page.isSuccess()) {
            // The total is taken from index 9 of the page's typeCounts only when the page
            // succeeded; otherwise the old total stays.
            this.loader.host.totalCount = page.typeCounts[9];
            this.loader.host.updateTotalCount();
        }
        if (this.loader.host.publishedData.getItems().size() > 0) {
            this.loader.host.playingControlView.setVisibility(View.VISIBLE);
            this.loader.host.noResultView.setVisibility(View.GONE);
        } else {
            this.loader.host.noResultView.setVisibility(View.VISIBLE);
            this.loader.host.playingControlView.setVisibility(View.GONE);
        }
        // The error shows only when the request failed, a page exists, the page is not successful
        // and the activity is not finishing.
        if (!(success || page == null || page.isSuccess() || this.loader.host.activity.isFinishing())) {
            page.showErrorIfFailed(this.loader.host.activity);
        }
        if (this.callback != null) {
            this.callback.onResult(success, hasMoreData, this.loader.toPageData(page), state);
        }
    }
}
