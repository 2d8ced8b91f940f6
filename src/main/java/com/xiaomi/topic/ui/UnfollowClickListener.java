/*
 * Forwards every click to PersonalPageActivity.unfollowUser, whichever view was clicked.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class UnfollowClickListener implements View.OnClickListener {

	final PersonalPageActivity activity;

	UnfollowClickListener(PersonalPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Delegates to the activity's unfollowUser.
		activity.unfollowUser();
	}

}
