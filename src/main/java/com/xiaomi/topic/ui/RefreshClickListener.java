/*
 * On tap, has FollowerActivity load the next page of its follower list through loadNextPage.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final FollowerActivity activity;

    RefreshClickListener(FollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadNextPage();
    }
    
}
