/*
 * Click handler that TabChangeListener installs on the tab view when the news tab is chosen. A
 * click then refreshes the FreshNewsActivity found among the tab activities.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class FreshNewsClickListener implements View.OnClickListener {

    final TabChangeListener tabListener;

    FreshNewsClickListener(TabChangeListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public void onClick(View v) {
        FreshNewsActivity activity = (FreshNewsActivity) tabListener.activity.findTabActivity(FreshNewsActivity.class);
        activity.refreshNews();
    }

}
