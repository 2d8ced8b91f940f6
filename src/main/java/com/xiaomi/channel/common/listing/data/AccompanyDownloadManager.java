/*
 * Keeps one shared download queue for accompaniment files, a set of change listeners and a stored
 * flag that marks a new download failure. init must run first: it creates the DownloadTaskManager
 * and registers NetworkChangeReceiver for connectivity broadcasts. Every other method reaches the
 * queue or its Context through getDownloader, which returns null before init. Setting or clearing
 * the failure flag notifies each registered listener, but resetting it does not.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.util.ArrayList;

import com.xiaomi.channel.common.network.DownloadTask;
import com.xiaomi.channel.common.network.DownloadTaskManager;
import com.xiaomi.channel.common.utils.PreferenceUtils;

public abstract class AccompanyDownloadManager {

	private static DownloadTaskManager downloader;

	public static DownloadTaskManager getDownloader() {
		return downloader;
	}
	
	private static BroadcastReceiver connectionReceiver = null;

	public static void init(Context context, Uri targetDirUri) {
		downloader = new DownloadTaskManager(context, 1,
				"kge_accompany_downloader", targetDirUri);
		// The receiver calls getDownloader when a broadcast arrives, so the downloader must be
		// assigned before registration, as it is above.
		connectionReceiver = new NetworkChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(connectionReceiver, intentFilter);
	}

	private static ArrayList listeners = new ArrayList();

	public static void addListener(DownloadListener downloadListener) {
		// Duplicate registrations are ignored, so each listener gets one onChanged per
		// notification.
		if (!listeners.contains(downloadListener))
			listeners.add(downloadListener);
	}

	public static void notifyListeners() {
		for (DownloadListener listener : (ArrayList<DownloadListener>) listeners) {
			listener.onChanged();
		}
	}

	public static void removeListener(DownloadListener downloadListener) {
		listeners.remove(downloadListener);
	}

	/**
	 * Counts tasks that still need work, skipping finished ones and ones whose used length is
	 * above zero and has reached the total. For example, 500 of 500 is skipped, while 0 of 0 still
	 * counts as pending.
	 */
	public static int countPending() {
		DownloadTask[] array = new DownloadTask[0];
		array = (DownloadTask[]) getDownloader().getAllTasks().toArray(array);
		int count = 0;
		for (int i = 0; i < array.length; i++) {
			if (array[i].finished)
				continue;
			if (array[i].stats.usedLength > 0
					&& (array[i].stats.usedLength >= array[i].stats.totalLength))
				continue;
			++count;
		}
		return count;
	}

	public static boolean hasDownloadFailure() {
		return PreferenceUtils.getBoolean(getDownloader().getContext(),
				"kge_has_new_download_failure", false);
	}

	public static void setDownloadFailure() {
		PreferenceUtils.putBoolean(getDownloader().getContext(),
				"kge_has_new_download_failure", true);
		notifyListeners();
	}

	public static void clearDownloadFailure() {
		// Listeners fire only when the stored flag actually changes from true to false.
		if (hasDownloadFailure()) {
			PreferenceUtils.putBoolean(getDownloader().getContext(),
					"kge_has_new_download_failure", false);
			notifyListeners();
		}
	}
	
	/**
	 * Unlike clearDownloadFailure, this writes false every time and notifies no listeners.
	 */
	public static void resetDownloadFailureFlag() {
		PreferenceUtils.putBoolean(getDownloader().getContext(),
				"kge_has_new_download_failure", false);
	}
}
