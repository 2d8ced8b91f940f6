/*
 * Supplies the two pages of the songs pager: the published tab's content view at position 0 and
 * the works tab's root view at position 1. Each page object is the view itself, so
 * isViewFromObject compares by identity, and destroyItem simply detaches that view.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class MySongsPagerAdapter extends PagerAdapter {
	final MySongsActivity activity;

	MySongsPagerAdapter (MySongsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A fixed count of 2 means the pager only ever asks for positions 0 and 1.
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		View view = null;
		if (position == 0) {
			view = activity.publishedTab.getContentView();
		} else if (position == 1) {
			view = activity.worksTab.getRootView();
		}
		collection.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}
}
