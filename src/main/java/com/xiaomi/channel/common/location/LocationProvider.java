/*
 * Serializable, immutable latitude and longitude pair, with both fields public and final and set
 * once in the constructor.
 */
package com.xiaomi.channel.common.location;

import java.io.Serializable;

public class LocationProvider implements Serializable {
    public final double latitude;
    public final double longitude;

    public LocationProvider(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
