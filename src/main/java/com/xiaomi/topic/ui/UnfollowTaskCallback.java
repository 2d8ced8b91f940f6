/*
 * Drives the follow button through an unfollow request. It shows progress on start and restores
 * the action on success or failure. On success it also lowers the fan count by one and rebuilds
 * the button from the returned state.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.UnfollowCallback;
import com.xiaomi.topic.data.RelationInfo;

class UnfollowTaskCallback implements UnfollowCallback{
	
	final PersonalPageActivity activity;
	
	UnfollowTaskCallback(PersonalPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.followButton.showProgress();
	}

	@Override
	public void onSuccess(int currentState) {
		activity.followButton.showAction();
		// The count changes locally: 11 fans become 10, and updateCounts receives {followCount,
		// 10}.
		activity.fanCount--;
		activity.updateCounts(new int[] { activity.followCount, activity.fanCount });
		activity.updateFollowButton(new RelationInfo(currentState, 0));
	}

	@Override
	public void onFailure() {
		activity.followButton.showAction();
	}
	
}
