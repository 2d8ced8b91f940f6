/*
 * Receives the extra header height, in pixels, each time a bounce drag stretches the header.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

public abstract interface BounceDragListener {
	 public abstract void onBounceDrag(int amount);
}
