/*
 * End-of-load hook for the lyrics file selector: it hides emptyView, then shows loadingView when
 * the load failed or the cursor has no rows, and hides it otherwise.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class LrcLoadFinishCallback implements ResultListener {
    final UserCustomLrcFileSelectorActivity activity;

    LrcLoadFinishCallback(UserCustomLrcFileSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean succ, LoadState type) {
        this.activity.emptyView.setVisibility(View.GONE);
        // A failed load short-circuits before getCursor, so the cursor is read only on success and
        // must then be non-null.
        if (!succ || this.activity.adapter.getCursor().getCount() <= 0) {
            this.activity.loadingView.setVisibility(View.VISIBLE);
        } else {
            this.activity.loadingView.setVisibility(View.GONE);
        }
    }
}
