/*
 * Handles clicks on the "load more" footer of one of the two nearby lists. Mode 0 targets the
 * nearby list and any other mode targets the same-city list. Each click asks for the page after
 * the last one loaded, for example page 3 when nearbyPage is 2.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.topic.R;

class NearbyLoadRetryClickListener implements View.OnClickListener {
	final NearbyTopicListActivity activity;
	final int mode;

	NearbyLoadRetryClickListener (NearbyTopicListActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
		if (mode == 0) {
			// The nearby list cannot be paged without a known location, so the user is told that
			// locating the city failed.
			if (activity.locationProvider == null) {
				Toast.makeText(activity, R.string.locate_city_failed, Toast.LENGTH_SHORT).show();
			} else if (!activity.nearbyLoading) {
				activity.loadNearbyPage(activity.nearbyPage + 1);
			}
		} else {
			if (!activity.cocityLoading) {
				activity.loadCocityPage(activity.cocityPage + 1);
			}
		}
	}
}
