/*
 * LocationMethod bound to the GPS provider; all start, timeout and cancel logic is inherited.
 */
package com.xiaomi.channel.common.location;

import android.content.Context;
import android.location.LocationManager;

class GpsLocationMethod extends LocationMethod {
    GpsLocationMethod(Context context) {
        super(context, LocationManager.GPS_PROVIDER);
    }
}
