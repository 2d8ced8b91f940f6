/*
 * Declares the load requests a list can make, each naming the DataSource to fill, a Task and a
 * ResultListener; all except load also take a FullResultListener, which also gets the merged flag
 * and the result.
 */
package com.xiaomi.channel.common.listing.data;

public interface DataLoader {
	void refresh(DataSource dataSource, Task configurer, ResultListener resultReceiver, FullResultListener fullResultReceiver);
	void load(DataSource dataSource, Task configurer, ResultListener resultReceiver);
	void loadNext(DataSource dataSource, Task configurer, ResultListener resultReceiver, FullResultListener fullResultReceiver);
	void loadMore(DataSource dataSource, Task configurer, ResultListener resultReceiver, FullResultListener fullResultReceiver);
	void reload(DataSource dataSource, Task configurer, ResultListener resultReceiver, FullResultListener fullResultReceiver);
}
