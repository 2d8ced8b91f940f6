/*
 * Opens the personal page of the visitor captured at construction, logging an "and_other_visitor"
 * stat event first.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.BuddyInfo;

/**
 * 参观者点击监听。
 */
class VisitorClickListener implements View.OnClickListener {

	final PersonalPageActivity activity;
	
	final BuddyInfo visitor;

	VisitorClickListener(PersonalPageActivity activity, BuddyInfo visitor) {
		this.activity = activity;
		this.visitor = visitor;
	}

	@Override
	public void onClick(View v) {
		// The stat is posted before navigating, so it is recorded even though the next page opens
		// on top.
		StatLogger.postStat(activity, "and_other_visitor");
		TopicHelper.openPersonalPage(activity, visitor);
	}

}
