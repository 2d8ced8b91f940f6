/*
 * Handles the results of a location lookup for the picker's hint text. A successful update ignores
 * the coordinates and address it is given. Instead it starts an AddressLoadTask, which reads the
 * address from the locator. If every method fails, the hint shows the unavailable message.
 */
package com.xiaomi.channel.common.namecard.utils;

import com.xiaomi.channel.common.location.LocationLocator;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;

class LocationHintCallback implements com.xiaomi.channel.common.location.LocationCallback {
  final UserProfileLocationActivity activity;

  final LocationLocator locator;

  @Override
  public void onLocationUpdated(double latitude, double longitude, String address) {
      // The address is read from the locator off the UI thread.
      AsyncTaskUtils.executeAsync(new AddressLoadTask(this), (Void[]) null);
  }

  @Override
  public void onAllMethodsFailed() {
      activity.hintText.setText(com.xiaomi.channel.common.StringRes.locationUnavailable);
  }

  LocationHintCallback(UserProfileLocationActivity userProfileLocationActivity, LocationLocator locationLocator) {
      activity = userProfileLocationActivity;
      locator = locationLocator;
  }
}
