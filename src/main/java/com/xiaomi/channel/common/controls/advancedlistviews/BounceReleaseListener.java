/*
 * Receives the header's stretch in pixels when a bounce drag is released.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

public abstract interface BounceReleaseListener {
	 public abstract void onBounceRelease(int amount);
}
