/*
 * Lets a caller take over the release of a pull that passed the refresh threshold.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

public abstract interface RefreshReleaseListener {
    public abstract boolean isReady();
    public abstract void onRelease();
}
