/*
 * Receives the outcome of location lookup for the nearby screen. On success it stores the
 * coordinates and starts an address resolve task, and that task later loads both lists. When every
 * method fails, it clears the city name and loads page 0 of both lists straight away.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.location.LocationCallback;
import com.xiaomi.channel.common.location.LocationLocator;
import com.xiaomi.channel.common.location.LocationProvider;

class NearbyLocationCallback implements LocationCallback {
	final NearbyTopicListActivity activity;
	final LocationLocator locator;

	NearbyLocationCallback (NearbyTopicListActivity activity, LocationLocator locator) {
		this.activity = activity;
		this.locator = locator;
	}

	@Override
	public void onLocationUpdated(double latitude, double longitude, String address) {
		// This is stored before the resolve task starts, so the later page loads can read the
		// coordinates.
		activity.locationProvider = new LocationProvider(latitude, longitude);
		
		// Start resolve address from location.
		new NearbyAddressResolveTask(this).execute();
	}

	@Override
	public void onAllMethodsFailed() {
		activity.cityName = null;
		activity.updateCityTitle();
		
		// The lists are still loaded without an address; with no stored location the load tasks
		// fall back to coordinates 0.0, 0.0.
		activity.loadNearbyPage(0);
		activity.loadCocityPage(0);
	}
}
