/*
 * Handles the final result of the initial load started by SingerListView.startLoad. The loading
 * view is always hidden. When the load is not completed, the empty view stays hidden if the list
 * already has rows or the response succeeded, and is shown otherwise.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.AccompanyListResponse;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;

final class LoadResultCallback implements FullResultListener {
    final SingerListView owner;

    LoadResultCallback(SingerListView owner) {
        this.owner = owner;
    }

    public void onLoadFinished(boolean completed, boolean cancelled,
            AccompanyListResponse data, LoadState hasMore) {
        owner.loadingView.setVisibility(View.GONE);
        if (!completed) {
            if (owner.adapter.getCursor() != null && owner.adapter.getCursor().getCount() > 0) {
                owner.emptyView.setVisibility(View.GONE);
            } else if (data != null && data.isSuccess()) {
                owner.emptyView.setVisibility(View.GONE);
            } else {
                owner.emptyView.setVisibility(View.VISIBLE);
            }

            // Errors are shown only while the list is resumed, so a failure that arrives in the
            // background shows nothing.
            if (!owner.isPaused && data != null && !data.isSuccess()) {
                data.showErrorIfFailed(owner.activity);
            }
        }
    }


    @Override
    public void onResult(boolean completed, boolean cancelled, EmptyCheckable data, LoadState hasMore) {
        // The data is assumed to be an AccompanyListResponse; any other type throws
        // ClassCastException here.
        onLoadFinished(completed, cancelled, (AccompanyListResponse) data, hasMore);
    }
}
