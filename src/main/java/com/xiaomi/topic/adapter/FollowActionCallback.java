/*
 * Receives the outcome of a follow request started from a RelationListAdapter row. onStart
 * switches the row's button to its progress state and onFailure restores it. onSuccess also stores
 * the returned relation status on the profile, then lets the adapter redraw the button and the
 * relation icon.
 */
package com.xiaomi.topic.adapter;

import android.widget.ImageView;

import com.xiaomi.topic.FollowCallback;
import com.xiaomi.topic.data.RelationInfo;
import com.xiaomi.topic.data.UserProfile;
import com.xiaomi.topic.ui.ActionProgressButton;

class FollowActionCallback implements FollowCallback {

    final RelationListAdapter owner;
    final ActionProgressButton button;
    final UserProfile profile;
    final ImageView icon;

    FollowActionCallback(RelationListAdapter owner, ActionProgressButton button, UserProfile item, ImageView imageView) {
        this.owner = owner;
        this.button = button;
        this.profile = item;
        this.icon = imageView;
    }

    @Override
    public void onStart() {
        button.showProgress();
    }
    
    @Override
    public void onSuccess(int mRelationStatus) {
        button.showAction();
        // The whole relation object is replaced, with the second argument fixed at 0, so
        // updateFollowState reads the new status.
        profile.relation = new RelationInfo(mRelationStatus, 0);
        owner.updateFollowState(button, profile, icon);
    }

    @Override
    public void onFailure() {
        button.showAction();
    }
}
