/*
 * Static coordinator for a music module. init must run before the other methods: it creates the
 * shared five-thread executor, stores the content Uris, the callback and the crash monitor, and
 * initializes storage dirs, the downloaders and uploader, the caches, loaders and singer sources,
 * then starts the music service. The lifecycle hooks onPause, onResume, onSync and onLogout pause,
 * resume, reset or stop those singletons in fixed orders, and onResume hands a SyncRunnable to the
 * executor. getThumbnail also needs setCache first, because the bitmap cache starts null.
 */
package com.xiaomi.channel.common.kge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.listing.data.FemaleSingerSource;
import com.xiaomi.channel.common.listing.data.DownloaderHolder;
import com.xiaomi.channel.common.listing.data.HotAccompanyLoader;
import com.xiaomi.channel.common.listing.data.KgeCacheManager;
import com.xiaomi.channel.common.listing.data.KgeDatabaseHelper;
import com.xiaomi.channel.common.listing.data.KgeFileManager;
import com.xiaomi.channel.common.listing.data.MaleSingerSource;
import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.listing.data.SingerIndexSource;
import com.xiaomi.channel.common.listing.data.UploaderHolder;
import com.xiaomi.kge.IKMusicServiceCrashMonitor;
import com.xiaomi.kge.MusicController;
import com.xiaomi.kge.lyrics.MusicStorage;
import com.xiaomi.kge.playback.MusicPlayer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class KgeManager {

	/**
	 * Set only by init; the getters return null until then.
	 */
	private static Uri uriA = null;
	private static Uri uriB = null;
	private static Uri uriC = null;

	private static Uri uriD = null;
	private static Uri uriE = null;
	private static Uri uriF = null;
	private static Uri uriG = null;

	/**
	 * Created in init; execute throws NullPointerException before that.
	 */
	private static ThreadPoolExecutor executor = null;

	private static KgeCallback callback = null;
	/**
	 * Starts null, and getThumbnail dereferences it, so setCache must be called before any
	 * thumbnail request.
	 */
	private static android.support.v4.util.LruCache cache = null;

	public static void setCache(android.support.v4.util.LruCache cache) {
		KgeManager.cache = cache;
	}

	/**
	 * Plain storage behind getSession and setSession; nothing else here reads it.
	 */
	private static String kgeSession;
	
	/**
	 * Decodes as ARGB_8888, four bytes per pixel.
	 */
	public static BitmapDrawable getThumbnail(Context context, String url,
	                                          int round_corner) {
		return getThumbnail(context, url, round_corner, Bitmap.Config.ARGB_8888);
	}

	public static BitmapDrawable getThumbnail(Context context,
	                                          String url, int round_corner, Bitmap.Config config) {
		// Callers pass a drawable's name as the cache key and its resource id; the bitmap is decoded
		// from the resources, not fetched as a URL.
		Bitmap bitmap = (Bitmap) cache.get(url);
		// Only the first call for a key decodes. Later calls reuse the cached Bitmap, yet every
		// call wraps it in a new BitmapDrawable, so those drawables share one Bitmap.
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = config;
			bitmap = BitmapFactory.decodeResource(context.getResources(), round_corner, options);
			cache.put(url, bitmap);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
	
	public static String getSession() {
		return kgeSession;
	}

	public static void setSession(String mMiId) {
		kgeSession = mMiId;
	}

	private static IKMusicServiceCrashMonitor kgeClient;
	public static void init(Context context, Uri downloadUri,
			Uri uploadUri, Uri uriA, Uri uriB,
			Uri uriC, Uri uriD, Uri uriE,
			Uri uriF, Uri uriG, KgeCallback ecallback, IKMusicServiceCrashMonitor client) {
		// Core and maximum are both 5 and the queue is unbounded, so there are never more than
		// five threads and further tasks wait in the queue. The 120-second keep-alive applies only
		// to threads above the core size, and there are none.
		executor = new ThreadPoolExecutor(5, 5, 120, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		KgeManager.uriA = uriA;
		KgeManager.uriB = uriB;
		KgeManager.uriC = uriC;

		KgeManager.uriD = uriD;

		KgeManager.uriE = uriE;
		KgeManager.uriF = uriF;
		KgeManager.uriG = uriG;
		// Uid of the signed-in account when its token is non-empty, otherwise 0, so storage dirs
		// are set up for that uid or for 0.
		long accountUid = AccountHelper.isLoggedIn(context
				.getApplicationContext())
				&& !TextUtils.isEmpty(AccountHelper.getAccount(
						context.getApplicationContext()).getToken()) ? AccountHelper
				.getAccount(context.getApplicationContext()).getUid() : 0L;

		MusicStorage.initDirs(context.getApplicationContext(), accountUid);
		// The same download Uri feeds both DownloaderHolder and AccompanyDownloadManager.
		DownloaderHolder.init(context.getApplicationContext(), downloadUri);
		AccompanyDownloadManager.init(context.getApplicationContext(), downloadUri);
		UploaderHolder.init(context.getApplicationContext(), uploadUri);
		MediaCache.init(context);
		LocalWorksLoader.init(context);
		HotAccompanyLoader.init(context.getApplicationContext());
        MaleSingerSource.init(context.getApplicationContext());
		FemaleSingerSource.init(context.getApplicationContext());
		SingerIndexSource.init(context.getApplicationContext());
        // Stored after the loaders and sources, so if any earlier init call throws, callback and
        // kgeClient stay null.
        callback = ecallback;
		KgeFileManager.init(context.getApplicationContext());
		MusicController.startMusicService(context.getApplicationContext());
		kgeClient = client;
	}

	public static Uri getMusicUri() {
		return uriA;
	}

	public static Uri getMusicListUri() {
		return uriB;
	}

	public static Uri getListMusicUri() {
		return uriC;
	}

	/**
	 * Returns the same uriC as getListMusicUri.
	 */
	public static Uri getListedMusicUri() {
		return uriC;
	}

	public static Uri getSearchHistoryUri() {
		return uriE;
	}

	public static Uri getSingersUri() {
		return uriF;
	}

	public static Uri getFileUri() {
		return uriG;
	}

	/**
	 * Compared with onPause, this also stops playback, stops the uploader instead of pausing it,
	 * stops the DownloaderHolder downloader, and schedules a cache clean. It does not recreate the
	 * database or clear any source versions.
	 */
	public static void onLogout() {
		MusicPlayer.stopCurrent();
		UploaderHolder.getUploader().stop();
		DownloaderHolder.getDownloader().stop();
		AccompanyDownloadManager.getDownloader().stop();
		KgeFileManager.getInstance().pause();
		LocalWorksLoader.getInstance().reset();
		MediaCache.getInstance().pause();
		KgeCacheManager.scheduleClean(false);
	}

	/**
	 * Resumes the file manager on the calling thread, then runs SyncRunnable on the pool, so
	 * storage migration and cache clearing happen off the caller's thread.
	 */
	public static void onResume() {
		KgeFileManager.getInstance().resume();
		KgeManager.execute(new SyncRunnable());
	}

	/**
	 * Pauses uploads, accompaniment downloads and the file manager before recreating the database.
	 * It then clears the version markers of the hot list and the three singer sources, re-ensures
	 * the work dirs, and resets local works and the media cache. Every Context here comes from the
	 * uploader, so UploaderHolder.init must have run.
	 */
	public static void onSync() {
		UploaderHolder.getUploader().pause();
		AccompanyDownloadManager.getDownloader().pauseAll();
		AccompanyDownloadManager.resetDownloadFailureFlag();
		KgeFileManager.getInstance().pause();
		KgeDatabaseHelper.recreate(UploaderHolder.getUploader().getContext());
        HotAccompanyLoader.getInstance().resetVersion();
        MaleSingerSource.getInstance().clearVersion();
        FemaleSingerSource.getInstance().clearVersion();
        SingerIndexSource.getInstance().clearVersion();
		// Same uid rule as in init: 0 unless signed in with a non-empty token.
		long accountUid = AccountHelper.isLoggedIn(UploaderHolder
				.getUploader().getContext())
				&& !TextUtils.isEmpty(AccountHelper.getAccount(
						UploaderHolder.getUploader().getContext()).getToken()) ? AccountHelper
				.getAccount(UploaderHolder.getUploader().getContext())
				.getUid() : 0L;

		MusicStorage.ensureWorkDirs(UploaderHolder.getUploader().getContext(), accountUid);
		LocalWorksLoader.getInstance().reset();
		// Pauses the media cache before clearing it, the same order SyncRunnable uses after a
		// migration.
		MediaCache.getInstance().pause();
		MediaCache.getInstance().clear();
	}

	/**
	 * Pauses uploads but stops accompaniment downloads; the DownloaderHolder downloader is not
	 * touched.
	 */
	public static void onPause() {
		UploaderHolder.getUploader().pause();
		AccompanyDownloadManager.getDownloader().stop();
		KgeFileManager.getInstance().pause();
		LocalWorksLoader.getInstance().reset();
		MediaCache.getInstance().pause();
	}

	public static void clearCache() {
		// Delegates entirely to KgeCacheManager.ensureCacheDir.
		KgeCacheManager.ensureCacheDir();
	}

	public static long getCacheSize() {
		return KgeCacheManager.getCacheSize();
	}

	public static KgeCallback getCallback() {
		return callback;
	}

	public static IKMusicServiceCrashMonitor getKgeClient() {
		return kgeClient;
	}

}
