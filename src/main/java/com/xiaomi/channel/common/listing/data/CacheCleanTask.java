/*
 * Trims the on-disk song cache. It totals the size of the song mp3 files and, only when that
 * exceeds MAX_CACHE_SIZE, keeps the newest files and deletes the older ones except keepMusicId. It
 * then records lastCleanTime and clears pendingTask so another clean can be scheduled.
 */
package com.xiaomi.channel.common.listing.data;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

final class CacheCleanTask implements Runnable {
	
	@Override
	public void run() {
		if (NetworkUtils.isSdcardBusy() || NetworkUtils.isSdcardMissing())
			return;
		
		String[] fileNames = null;
		File songsDir = new File(MusicStorage.getSongsDir());
		if (songsDir.exists()) {
			fileNames = songsDir.list();
		}
		if (fileNames == null)
			fileNames = new String[0];
		ArrayList<CacheFileInfo> fileInfos = new ArrayList<CacheFileInfo>();
		long cacheSize = 0;
		if (fileNames != null)
		for (String fileName : fileNames) {
			if (!MusicStorage.isSongMp3Name(fileName))
				continue;
			final File file = new File(MusicStorage.getSongsDir() +"/"+ fileName);
			CacheFileInfo info = new CacheFileInfo();
			info.file = file;
			info.musicId = Long.parseLong(MusicStorage.getSecondIdPart(fileName), 10);
			info.size = file.length();
			info.lastModified = file.lastModified();
			cacheSize += info.size;
			fileInfos.add(info);
		}
		if (cacheSize > KgeCacheManager.MAX_CACHE_SIZE) {
			CacheFileInfo[] sortedInfos = fileInfos.toArray(new CacheFileInfo[0]);
			Arrays.sort(sortedInfos, new CacheTimeComparator(this));
			// keep the newest files up to CACHE_SIZE_AFTER_CLEAN, delete the rest except the music in use
			int idx = 0;
			long keptSize = 0;
			// The total exceeds MAX_CACHE_SIZE, which is larger than CACHE_SIZE_AFTER_CLEAN, so
			// this stops before the end of the array. For sizes 120, 90 and 50 MB, 120 is under
			// 200 and 210 is not, so idx ends at 2.
			while (keptSize < KgeCacheManager.CACHE_SIZE_AFTER_CLEAN) {
				keptSize += sortedInfos[idx].size;
				idx++;
			}
			while (idx < sortedInfos.length) {
				// Taking keepLock for each file stops setKeepMusicId from changing the protected
				// id between the check and the delete.
				synchronized (KgeCacheManager.keepLock) {
					if (sortedInfos[idx].musicId != KgeCacheManager.keepMusicId)
						sortedInfos[idx].file.delete();
					idx++;
				}
			}
		}
		
		KgeCacheManager.lastCleanTime = System.currentTimeMillis();
		KgeCacheManager.pendingTask = null;
	}
}
