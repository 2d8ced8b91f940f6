/*
 * Opens the personal page of the profile bound to a RelationListAdapter row when its avatar is
 * tapped, with the adapter's activity as the context.
 */
package com.xiaomi.topic.adapter;

import android.view.View;

import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.UserProfile;

class RelationItemClickListener implements View.OnClickListener {
    
    final RelationListAdapter owner;
    final UserProfile item;

    RelationItemClickListener(RelationListAdapter owner, UserProfile item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        TopicHelper.openPersonalPage(owner.activity, item);
    }

}
