/*
 * Callback through which the cache tells observers which table's rows changed.
 */
package com.xiaomi.topic.cache;

public interface DataChangeListener {
	void onDataChanged(String tableName);
}
