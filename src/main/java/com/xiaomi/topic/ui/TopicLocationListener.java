/*
 * Receives location results for topic creation. If every method fails, it sets location state 3.
 * An update stores the coordinates on the activity and starts LocationAddressTask, which reads
 * this listener's activity and locator to look up the address and city.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.location.LocationCallback;
import com.xiaomi.channel.common.location.LocationLocator;
import com.xiaomi.channel.common.location.LocationProvider;

/**
 * Location listener for topic creation
 */
class TopicLocationListener implements LocationCallback {
    final CreateTopicActivity activity;
    final LocationLocator locator;

    TopicLocationListener(CreateTopicActivity activity, LocationLocator locator) {
        this.activity = activity;
        this.locator = locator;
    }

    @Override
    public void onAllMethodsFailed() {
        this.activity.setLocationState(3);
    }

    @Override
    public void onLocationUpdated(double latitude, double longitude, String address) {
        this.activity.location = new LocationProvider(latitude, longitude);
        new LocationAddressTask(this).execute(new Void[0]);
    }
}
