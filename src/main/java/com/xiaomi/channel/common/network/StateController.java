/*
 * Declares five operations for a network state controller: reset, stop, a readiness check, a
 * per-service activity check and a delay setter.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;

public interface StateController {
	public void reset(Context context);

	public boolean isActive(String serviceKey);

	public void setDelay(Context context, long delay);

	public void stop(Context context);

	public boolean isReady(Context context);
}
