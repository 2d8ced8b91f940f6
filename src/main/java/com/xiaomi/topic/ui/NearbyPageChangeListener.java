/*
 * Passes each page the nearby pager selects to highlightTab, so the tab highlight follows swipes.
 * Scroll callbacks are ignored.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.ViewPager;

class NearbyPageChangeListener implements ViewPager.OnPageChangeListener {
	final NearbyTopicListActivity activity;

	NearbyPageChangeListener (NearbyTopicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.highlightTab(position);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Do nothing.
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Do nothing.
	}
}
