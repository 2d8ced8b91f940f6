/*
 * Closes FriendRequestActivity when the bound view is tapped.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class FriendRequestCloseListener implements View.OnClickListener {

    final FriendRequestActivity activity;

    FriendRequestCloseListener(FriendRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
