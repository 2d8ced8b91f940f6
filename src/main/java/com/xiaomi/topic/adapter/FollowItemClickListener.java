/*
 * Opens the personal page of the profile bound to a FollowListAdapter row when its avatar is
 * tapped, using the adapter's activity as the context.
 */
package com.xiaomi.topic.adapter;

import android.view.View;

import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.UserProfile;

class FollowItemClickListener implements View.OnClickListener {
    
    final FollowListAdapter owner;
    final UserProfile item;

    FollowItemClickListener(FollowListAdapter owner, UserProfile item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        TopicHelper.openPersonalPage(owner.activity, item);
    }

}
