package com.xiaomi.topic.ui;

import android.support.v4.view.bk;

class NearbyPageChangeListener implements bk {
	final NearbyTopicListActivity activity;

	NearbyPageChangeListener (NearbyTopicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a_(int position) {
		// Keeps the tab highlight in step with the pager position; the other overrides do nothing.
		activity.highlightTab(position);
	}

	@Override
	public void a(int arg0, float arg1, int arg2) {
		// Do nothing.
	}

	@Override
	public void b_(int arg0) {
		// Do nothing.
	}
}
