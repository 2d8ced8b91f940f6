package com.xiaomi.topic.ui;

import android.support.v4.view.x;
import android.view.View;
import android.view.ViewGroup;

class NearbyPagerAdapter extends x {
	final NearbyTopicListActivity activity;

	NearbyPagerAdapter (NearbyTopicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int b() {
		return 2;
	}

	@Override
	public boolean a(View view, Object object) {
		return view == object;
	}

	@Override
	public Object a(ViewGroup container, int position) {
		View view = null;
		// Position 0 is the nearby list; every other position is the cocity list.
		if (position == 0) {
			// Removing first keeps the same view from being added twice to this container, which
			// addView rejects.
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
	public void a(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
