/*
 * Per-entry remove handler: it edits friendlyInfos on the topic of the adapter's activity, then
 * notifies the adapter.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.data.TopicInfo;

class RemoveFriendlyBarClickListener implements android.view.View.OnClickListener {
	final FriendlyBarGridAdapter outer;
	final TopicInfo bar;

	RemoveFriendlyBarClickListener(FriendlyBarGridAdapter adapter, TopicInfo topicinfo) {
		outer = adapter;
		bar = topicinfo;
	}

	/**
	 * Removes this entry from friendlyInfos and redraws the grid so the entry disappears.
	 */
	public void onClick(View view) {
		// Only the first equal entry is removed; a TopicInfo already absent leaves the list
		// unchanged.
		outer.activity.topic.friendlyInfos.remove(bar);
		outer.notifyDataSetChanged();
	}
}
