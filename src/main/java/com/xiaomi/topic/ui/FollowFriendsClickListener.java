/*
 * Opens FollowMiliaoFriendsActivity for a result, first handing it the follower screen's
 * newFriends list when that list has been loaded.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class FollowFriendsClickListener implements View.OnClickListener {

    final FollowerActivity activity;

    FollowFriendsClickListener(FollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.newFriends != null) {
            // When newFriends is still null, nothing is passed and the screen opens anyway.
            FollowMiliaoFriendsActivity.setFriendList(activity.newFriends);
        }
        Intent intent = new Intent(activity, FollowMiliaoFriendsActivity.class);
        activity.startActivityForResult(intent, FollowMiliaoFriendsActivity.appSourceId);
    }

}
