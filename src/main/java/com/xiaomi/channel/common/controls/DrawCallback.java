/*
 * Callback with one no-argument method, invoked to request an invalidate.
 */
package com.xiaomi.channel.common.controls;

public interface DrawCallback {
	public void onInvalidate();
}
