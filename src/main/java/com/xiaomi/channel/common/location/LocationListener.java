/*
 * Callbacks through which a LocationMethod reports a fix or a failure, passing itself so the
 * receiver knows which method reported.
 */
package com.xiaomi.channel.common.location;

import android.location.Location;

interface LocationListener {
    void onLocationFound(Location location, LocationMethod locationMethod);

    void onLocationError(LocationMethod locationMethod);
}
