/*
 * Finishes a refresh request. It hides the loading progress, updates the total from a successful
 * page and shows the song controls or the empty view depending on whether any items are loaded. It
 * reports a failed page and forwards a song-list result to the outer listener.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.topic.data.ImageListResult;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;

class SongListLoadCallback implements FullResultListener {
    final FullResultListener callback;
    final DataLoader loader;

    SongListLoadCallback(DataLoader this_, FullResultListener fullResultListener) {
        this.loader = this_;
        this.callback = fullResultListener;
    }

    @Override
    public void onResult(boolean success, boolean hasMoreData, EmptyCheckable result, LoadState state) {
        ImageListResult page = (ImageListResult) result;
        this.loader.host.loadingProgress.setVisibility(View.GONE);
        if (page != null && page.isSuccess()) {
            int total = page.typeCounts[9];
            this.loader.host.totalCount = total;
            this.loader.host.updateTotalCount();
        }
        // Visibility follows the loaded item count, not the success flag, so a failed refresh with
        // earlier items still shows the controls.
        if (this.loader.host.publishedData.getItems().size() > 0) {
            this.loader.host.noResultView.setVisibility(View.GONE);
            this.loader.host.playingControlView.setVisibility(View.VISIBLE);
        } else {
            this.loader.host.noResultView.setVisibility(View.VISIBLE);
            this.loader.host.playingControlView.setVisibility(View.GONE);
        }
        // This follows the same error rule as the other song-list callbacks: it shows only for a
        // failed request with a non-null, unsuccessful page while the activity is not finishing.
        if (!(success || page == null || page.isSuccess() || this.loader.host.activity.isFinishing())) {
            page.showErrorIfFailed(this.loader.host.activity);
        }
        if (this.callback != null) {
            this.callback.onResult(success, hasMoreData, this.loader.toPageData(page), state);
        }
    }
}
