package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.data.TopicInfo;

class RemoveLikerClickListener implements android.view.View.OnClickListener {
	final FriendlyBarGridAdapter outer;
	final TopicInfo liker;

	RemoveLikerClickListener(FriendlyBarGridAdapter adapter, TopicInfo topicinfo) {
		outer = adapter;
		liker = topicinfo;
	}

	/**
	 * Removes this entry from friendlyInfos and redraws the select bar so the entry disappears.
	 */
	public void onClick(View view) {
		outer.activity.topic.friendlyInfos.remove(liker);
		outer.notifyDataSetChanged();
	}
}
