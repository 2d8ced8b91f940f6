/*
 * Receives whether a load refreshed and the LoadState that follows it.
 */
package com.xiaomi.channel.common.listing.data;

public interface ResultListener {
	void onResult(boolean refreshed, LoadState state);
}
