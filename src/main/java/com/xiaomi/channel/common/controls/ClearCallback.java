/*
 * Callback with one no-argument method, invoked to signal a clear.
 */
package com.xiaomi.channel.common.controls;

public interface ClearCallback {
	public void onClear();
}
