/*
 * Drives the follow button through a follow request. It shows progress on start and restores the
 * action on success or failure. On success it also raises the fan count by one and rebuilds the
 * button from the state returned.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.FollowCallback;
import com.xiaomi.topic.data.RelationInfo;

class FollowTaskCallback implements FollowCallback{
	
	final FollowToggleClickListener owner;
	
	FollowTaskCallback(FollowToggleClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onStart() {
		owner.activity.followButton.showProgress();
	}

	@Override
	public void onSuccess(int currentState) {
		owner.activity.followButton.showAction();
		// The count is adjusted locally, not reloaded: 10 fans become 11, and updateCounts
		// receives {followCount, 11}.
		owner.activity.fanCount++;
		owner.activity.updateCounts(new int[] { owner.activity.followCount, owner.activity.fanCount });
		owner.activity.updateFollowButton(new RelationInfo(currentState, 0));
	}

	@Override
	public void onFailure() {
		owner.activity.followButton.showAction();
	}
}
