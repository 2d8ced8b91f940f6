/*
 * Hides the loading view once a load reports completion and the adapter's cursor already holds
 * rows; otherwise the view is left for the full-result callback to hide.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

final class LoadCompleteCallback implements ResultListener {
    final SingerListView owner;

    LoadCompleteCallback(SingerListView owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean completed, LoadState hasMore) {
        if (completed && owner.adapter.getCursor().getCount() > 0) {
            owner.loadingView.setVisibility(View.GONE);
        }
    }
}
