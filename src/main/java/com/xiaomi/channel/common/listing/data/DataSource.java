/*
 * Holds a list's loaded data with its LoadState, both set and read through plain accessors.
 */
package com.xiaomi.channel.common.listing.data;

public interface DataSource {
	void setData(Object data);
	Object getData();
	void setState(LoadState state);
	LoadState getState();
}
