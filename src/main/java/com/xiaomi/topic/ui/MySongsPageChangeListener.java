package com.xiaomi.topic.ui;

import android.support.v4.view.bk;

class MySongsPageChangeListener implements bk {
	final MySongsActivity activity;

	MySongsPageChangeListener (MySongsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a_(int position) {
		// Keeps the selected tab in step with the pager position; the other two overrides do
		// nothing.
		activity.selectTab(position);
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
