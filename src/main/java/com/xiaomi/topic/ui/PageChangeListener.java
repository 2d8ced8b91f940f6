/*
 * Maps the pager's selected position onto one of four tabs using position % 4, so positions 1 and
 * 5 both select tab 1. Scroll events are ignored.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.ViewPager;

/**
 * 页面切换。
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	final PersonalPageActivity activity;

	PageChangeListener(PersonalPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		int logicCurrent = position % 4;
		activity.selectTab(logicCurrent);
	}

}
