/*
 * Reports a found position with its source tag, or total failure.
 */
package com.xiaomi.channel.common.location;

public interface LocationCallback {
    void onAllMethodsFailed();

    void onLocationUpdated(double latitude, double longitude, String source);
}
