/*
 * Handles a tap on one liker's avatar in PostLikersLayout: it records a stat event, then opens the
 * personal page of the BuddyInfo bound when the listener was created.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.BuddyInfo;

class LikerClickListener implements View.OnClickListener {
	final PostLikersLayout layout;
	final BuddyInfo liker;

	LikerClickListener(PostLikersLayout layout, BuddyInfo liker) {
		this.layout = layout;
		this.liker = liker;
	}

	@Override
	public void onClick(View view) {
		StatLogger.postStat(layout.getContext(), "and_thread_like_head");
		TopicHelper.openPersonalPage(layout.activity, liker);
	}
}
