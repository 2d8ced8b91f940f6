/*
 * Storage states reported by AnimemojiManager.getAvailability.
 */
package com.xiaomi.channel.common.smiley;

public enum AvailabilityState {
	AVAILABLE, 
	UNAVAILABLE, FULL
}
