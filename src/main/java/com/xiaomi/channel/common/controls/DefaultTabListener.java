/*
 * Returns the background picker to the local tab: sets tabMode 0, refreshes the tabs, hides the
 * online tab's empty and progress views, and shows the local adapter.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class DefaultTabListener implements View.OnClickListener {
    final BackgroundSelectActivity activity;

    DefaultTabListener(BackgroundSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tabMode = 0;
        activity.updateTabs();
        activity.emptyView.setVisibility(View.GONE);
        activity.progressView.setVisibility(View.GONE);
        activity.gridView.setAdapter(activity.localAdapter);
    }
}
