/*
 * Opens a message compose screen addressed to the page's user by passing the activity's loaded
 * buddyDetail.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.TopicHelper;

class MessageClickListener implements View.OnClickListener {

	final PersonalPageActivity activity;

	MessageClickListener(PersonalPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Uses openMessageCompose, not the openSixinCompose used by PrivateLetterClickListener.
		TopicHelper.openMessageCompose(activity, activity.buddyDetail);
	}

}
