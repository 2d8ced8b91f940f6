/*
 * Keeps the library activity's tabs in step with its ViewPager. On each page selection it reports
 * that page's event key through the KgeManager callback: one key for page 0 and another for page
 * 1. It then selects the matching tab.
 */
package com.xiaomi.channel.common.kge.ui;

import android.support.v4.view.ViewPager;

import com.xiaomi.channel.common.kge.KgeManager;

class LibraryPageChangeListener implements ViewPager.OnPageChangeListener {

	final MyLibraryActivity activity;

	LibraryPageChangeListener(MyLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
        if (position == 0) {
            KgeManager.getCallback().onUpdate(activity.context, "and_kge_mine_tab_acc");
        } else if (position == 1) {
            KgeManager.getCallback().onUpdate(activity.context, "and_kge_mine_tab_finish");
        }
        // Runs for every position, including any position that has no event key.
        activity.selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
