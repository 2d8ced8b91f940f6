/*
 * Callback with one no-argument method, invoked to signal a change.
 */
package com.xiaomi.channel.common.controls;

public interface ChangeCallback {
	public void onChange();
}
