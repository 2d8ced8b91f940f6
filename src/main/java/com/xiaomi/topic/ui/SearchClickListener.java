/*
 * Opens BarFriendSearchActivity from the follower screen when tapped, as a plain start with no
 * result returned.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final FollowerActivity activity;

    SearchClickListener(FollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, BarFriendSearchActivity.class);
        activity.startActivity(intent);
    }

}
