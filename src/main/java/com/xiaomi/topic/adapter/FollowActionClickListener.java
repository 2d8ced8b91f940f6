/*
 * Handles a tap on a FollowListAdapter row's button by starting a FollowListUnblockTask for that
 * row's user off the UI thread. The task reaches back through this listener's fields to the button
 * and the item.
 */
package com.xiaomi.topic.adapter;

import android.view.View;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.topic.data.UserProfile;
import com.xiaomi.topic.ui.ActionProgressButton;

class FollowActionClickListener implements View.OnClickListener {

    final FollowListAdapter owner;
    final UserProfile item;
    final ActionProgressButton button;

    FollowActionClickListener(FollowListAdapter owner, UserProfile item, ActionProgressButton button) {
        this.owner = owner;
        this.item = item;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        AsyncTaskUtils.execute(new FollowListUnblockTask(this, owner.activity, item.userId), new Void[0]);
    }
}
