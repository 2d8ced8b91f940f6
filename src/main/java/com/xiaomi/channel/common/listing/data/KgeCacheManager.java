/*
 * Holds the limits and shared state for song cache cleaning. scheduleClean queues a CacheCleanTask
 * under taskLock, allowing one pending task at a time. The task reads the size limits and
 * keepMusicId, which the setters guard with keepLock.
 */
package com.xiaomi.channel.common.listing.data;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class KgeCacheManager {
	static final long MAX_CACHE_SIZE = 300 * 1024 * 1024;              //300m
	static final long CACHE_SIZE_AFTER_CLEAN = 200 * 1024 * 1024;      //200m
	private static final long MIN_CLEAN_INTERVAL = 60 * 60 * 1000;     //1h
	
	private static ThreadPoolExecutor executor = null; 
	static {
		// With an unbounded queue the pool never grows past its one core thread, so queued cleans
		// run one after another.
		executor = new ThreadPoolExecutor(1, 2, 120, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new CleanExecutorHandler());
	}
	
	static Runnable pendingTask = null;
	private static final Object taskLock = new Object();
	
	static long keepMusicId = 0L;
	static final Object keepLock = new Object();
	
	static long lastCleanTime = 0L;
	
	public static void ensureCacheDir() {
		
		if (!NetworkUtils.isSdcardMissing() && !NetworkUtils.isSdcardBusy()) {
		
			new File(MusicStorage.getSongsDir());
			MusicStorage.clearPath(MusicStorage.songsDir);
		}
	}
	
	public static void setKeepMusicId(long musicId) {
		synchronized (keepLock) {
			keepMusicId = musicId;
		}
	}
	
	/**
	 * Clears the id only if musicId still matches, so a newer id set in the meantime survives.
	 */
	public static void resetKeepMusicId(long musicId) {
		synchronized (keepLock) {
			if (keepMusicId == musicId) {
				keepMusicId = 0;
			}
		}
	}
	
	// when throttled, a clean runs at most once per MIN_CLEAN_INTERVAL
	public static void scheduleClean(boolean throttled) {
		// When throttled, a clean requested 30 minutes after the last one is skipped. A
		// lastCleanTime of 0 means no clean has run yet.
		synchronized (taskLock) {
			if (pendingTask == null && (!throttled || lastCleanTime == 0 || System.currentTimeMillis() - lastCleanTime >= MIN_CLEAN_INTERVAL)) {
				pendingTask = new CacheCleanTask();
				executor.execute(pendingTask);
			}
		}
	}
	
	public static long getCacheSize() {
		long songsSize = MusicStorage.totalSize(new File(MusicStorage.songsDir));
		
		long totalSize = songsSize;
		
		return totalSize;
	}
}
