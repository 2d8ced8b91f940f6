/*
 * Keeps the tab indicator of the songs screen in step with the pager by passing each newly
 * selected page index to selectTab. Scroll events are ignored.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.ViewPager;

class MySongsPageChangeListener implements ViewPager.OnPageChangeListener {
	final MySongsActivity activity;

	MySongsPageChangeListener (MySongsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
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
