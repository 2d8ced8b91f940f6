package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class LrcLoadFinishCallback implements ResultListener {
    final UserCustomLrcFileSelectorActivity activity;

    LrcLoadFinishCallback(UserCustomLrcFileSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean succ, LoadState type) {
        // Here loadingView marks a failed or empty result. This must stay paired with
        // LrcLoadStartCallback showing emptyView.
        this.activity.emptyView.setVisibility(8);
        if (!succ || this.activity.adapter.getCursor().getCount() <= 0) {
            this.activity.loadingView.setVisibility(0);
        } else {
            this.activity.loadingView.setVisibility(8);
        }
    }
}
