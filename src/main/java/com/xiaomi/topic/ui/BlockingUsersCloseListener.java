/*
 * Click listener that closes the blocked-users screen by finishing the activity it was built with,
 * whatever view was clicked.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class BlockingUsersCloseListener implements View.OnClickListener {
    final BlockingUsersActivity activity;

    BlockingUsersCloseListener(BlockingUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
