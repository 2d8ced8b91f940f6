/*
 * Callback for a wheel selection, taking a boolean flag and an index.
 */
package com.xiaomi.channel.common.controls;

public abstract interface WheelChangeListener {
	public abstract void onSelected(boolean paramBoolean, int paramInt);
}
