/*
 * Receives a load's outcome: whether it refreshed and merged, the result and the LoadState that
 * follows.
 */
package com.xiaomi.channel.common.listing.data;

public interface FullResultListener {
	void onResult(boolean refreshed, boolean merged, EmptyCheckable result, LoadState state);
}
