/*
 * Callback with one no-argument method, invoked to request a redraw.
 */
package com.xiaomi.channel.common.controls;

public interface RedrawCallback {
	public void onRedraw();
}
