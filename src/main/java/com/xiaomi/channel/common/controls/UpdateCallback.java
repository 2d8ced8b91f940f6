package com.xiaomi.channel.common.controls;

/**
 * Single-method callback; implementers react in onUpdate.
 */
public interface UpdateCallback {
	public void onUpdate();
}
