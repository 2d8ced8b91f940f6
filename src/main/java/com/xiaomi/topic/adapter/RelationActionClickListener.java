/*
 * Forwards a tap on a RelationListAdapter row's button to the adapter's onFollowClicked, which
 * chooses between follow, unfollow and unblock. It passes along the button, profile and relation
 * icon captured when the row was bound.
 */
package com.xiaomi.topic.adapter;

import android.view.View;
import android.widget.ImageView;

import com.xiaomi.topic.data.UserProfile;
import com.xiaomi.topic.ui.ActionProgressButton;

class RelationActionClickListener implements View.OnClickListener {

    final RelationListAdapter owner;
    final UserProfile item;
    final ActionProgressButton button;
    final ImageView icon;

    RelationActionClickListener(RelationListAdapter owner, ActionProgressButton button, UserProfile item, ImageView icon) {
        this.owner = owner;
        this.button = button;
        this.item = item;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        owner.onFollowClicked(button, item, icon);
    }
}
