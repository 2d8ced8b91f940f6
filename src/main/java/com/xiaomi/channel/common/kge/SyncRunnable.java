/*
 * Background task that KgeManager.onResume submits. It migrates shared storage data, and only when
 * migrateSharedData returns true does it reset the local works loader and pause the media cache.
 * It then always clears the media cache and schedules a cache clean with false.
 */
package com.xiaomi.channel.common.kge;

import com.xiaomi.channel.common.listing.data.KgeCacheManager;
import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.kge.lyrics.MusicStorage;

final class SyncRunnable implements Runnable {
	@Override
	public void run() {
		if (MusicStorage.migrateSharedData()) {
			LocalWorksLoader.getInstance().reset();
			MediaCache.getInstance().pause();
		}
		MediaCache.getInstance().clear();
		KgeCacheManager.scheduleClean(false);
	}
}
