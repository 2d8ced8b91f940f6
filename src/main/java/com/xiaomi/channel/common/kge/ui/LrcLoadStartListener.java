/*
 * Start-of-load hook for the lyrics file selector that makes its emptyView visible, the same
 * action LrcLoadStartCallback performs.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.Task;

class LrcLoadStartListener implements Task {
    final UserCustomLrcFileSelectorActivity activity;

    LrcLoadStartListener(UserCustomLrcFileSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        this.activity.emptyView.setVisibility(View.VISIBLE);
    }
}
