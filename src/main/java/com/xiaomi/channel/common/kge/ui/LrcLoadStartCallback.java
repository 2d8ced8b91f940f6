/*
 * Start-of-load hook for the lyrics file selector that makes its emptyView visible;
 * LrcLoadFinishCallback hides that view again when the load ends.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.Task;

class LrcLoadStartCallback implements Task {
    final UserCustomLrcFileSelectorActivity activity;

    LrcLoadStartCallback(UserCustomLrcFileSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        this.activity.emptyView.setVisibility(View.VISIBLE);
    }
}
