/*
 * Sorts cache entries by lastModified, newest first: an older f1 yields 1, so Arrays.sort places
 * it later.
 */
package com.xiaomi.channel.common.listing.data;

import java.util.Comparator;

class CacheTimeComparator implements Comparator<CacheFileInfo> {
	
	final CacheCleanTask cleanTask;
	
	CacheTimeComparator(CacheCleanTask task) {
		this.cleanTask = task;
	}

	@Override
	public int compare(CacheFileInfo f1, CacheFileInfo f2) {
		return f1.lastModified < f2.lastModified ? 1 : f1.lastModified == f2.lastModified ? 0 : -1;
	}

}
