/*
 * Supplies exactly two ViewPager pages: the library activity's local tab at position 0 and its
 * custom tab at position 1. Each page object is the tab's root view itself, so isViewFromObject
 * compares by identity. destroyItem only detaches that view from the container.
 */
package com.xiaomi.channel.common.kge.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class LibraryPagerAdapter extends PagerAdapter {

	final MyLibraryActivity activity;

	LibraryPagerAdapter(MyLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = null;
		if (position == 0) {
			v = activity.localTab.getRootView();
		} else if (position == 1) {
			v = activity.customTab.getRootView();
		}
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
