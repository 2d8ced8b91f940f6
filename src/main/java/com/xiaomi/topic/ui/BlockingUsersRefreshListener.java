/*
 * Click listener that asks the blocked-users activity to load its next page, ignoring which view
 * was clicked.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class BlockingUsersRefreshListener implements View.OnClickListener {
    final BlockingUsersActivity activity;

    BlockingUsersRefreshListener(BlockingUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadMore();
    }
}
