/*
 * Handles the result of a pull-to-refresh reload started by SingerRefreshListener. It first ends
 * the refresh indicator. Then, when the load is not completed, it hides the empty view if the list
 * has rows or the response succeeded, and shows it otherwise.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.AccompanyListResponse;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;

final class SingerRefreshCallback implements FullResultListener {
    final SingerRefreshListener listener;

    SingerRefreshCallback(SingerRefreshListener listener) {
        this.listener = listener;
    }

    public void onLoadFinished(boolean completed, boolean cancelled,
            AccompanyListResponse data, LoadState hasMore) {
        listener.owner.mListView.onRefreshComplete();
        if (!completed) {
            if (listener.owner.adapter.getCursor() != null && listener.owner.adapter.getCursor().getCount() > 0) {
                listener.owner.emptyView.setVisibility(View.GONE);
            } else if (data != null && data.isSuccess()) {
                listener.owner.emptyView.setVisibility(View.GONE);
            } else {
                listener.owner.emptyView.setVisibility(View.VISIBLE);
            }

            // A failed response is reported only while the list is resumed.
            if (!listener.owner.isPaused && data != null && !data.isSuccess()) {
                data.showErrorIfFailed(listener.owner.activity);
            }
        }
    }


    @Override
    public void onResult(boolean completed, boolean cancelled, EmptyCheckable data, LoadState hasMore) {
        // Data that is not an AccompanyListResponse fails this cast with ClassCastException.
        onLoadFinished(completed, cancelled, (AccompanyListResponse) data, hasMore);
    }
}
