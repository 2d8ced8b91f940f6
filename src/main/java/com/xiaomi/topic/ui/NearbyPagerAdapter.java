package com.xiaomi.topic.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the two pages of the nearby pager, the nearby list at position 0 and the same-city list
 * at every other position. The list views are owned by the activity and reused rather than built
 * here. Each page object is the view itself, which is why isViewFromObject compares by identity.
 */
class NearbyPagerAdapter extends PagerAdapter {
	final NearbyTopicListActivity activity;

	NearbyPagerAdapter (NearbyTopicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (position == 0) {
			// Removing before adding guards against adding a view that is still attached to the
			// container, which Android rejects because a view can have only one parent.
			container.removeView(activity.nearbyListView);
			container.addView(activity.nearbyListView);
			view = activity.nearbyListView;
		} else {
			container.removeView(activity.cocityListView);
			container.addView(activity.cocityListView);
			view = activity.cocityListView;
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
