/*
 * Decides what the search activity shows after a load: the secondary list when the load succeeded
 * and returned rows, otherwise the empty state.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class SearchResultCallback implements ResultListener {
    final SearchActivity activity;

    SearchResultCallback(SearchActivity searchactivity) {
        activity = searchactivity;
    }

    @Override
    public void onResult(boolean flag, LoadState loadstate) {
        // The secondary adapter must already hold a cursor. A successful load with zero rows still
        // shows the empty state, and so does any failed load.
        if (flag && activity.secondaryAdapter.getCursor().getCount() > 0) {
            activity.showSecondaryList();
            return;
        } else {
            activity.showEmptyState();
            return;
        }
    }
}
