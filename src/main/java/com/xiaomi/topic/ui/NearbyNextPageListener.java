/*
 * A pull listener that reloads the nearby screen at page 1 when a pull is checked for permission.
 * It always allows the pull, and reports no refresh work of its own.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;

class NearbyNextPageListener implements PullRefreshListener {
	final NearbyTopicListActivity activity;

	NearbyNextPageListener (NearbyTopicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullStart() {
	}

	@Override
	public void onRefreshDone(boolean finishSuccess) {
	}

	@Override
	public boolean isRefreshAllowed() {
		// The load starts here, in the permission check, rather than in doRefresh, which does
		// nothing and returns false.
		activity.locateAndLoad(1);
		return true;
	}

	@Override
	public boolean doRefresh() {
		return false;
	}
}
