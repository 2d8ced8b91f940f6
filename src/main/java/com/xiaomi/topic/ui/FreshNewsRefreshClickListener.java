/*
 * On tap, starts the tapped view's rotation and asks the news list to refresh from the top.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class FreshNewsRefreshClickListener implements View.OnClickListener {

    final FreshNewsActivity activity;

    FreshNewsRefreshClickListener(FreshNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startRotation(v);
        activity.newsList.refreshFromTop();
    }
}
