/*
 * Downloads a URL into a DiskCache, with at most one task per key at a time. A static map holds
 * every task under its key from construction until onPostExecute, so startDownload attaches extra
 * listeners to a running task instead of starting a duplicate. FileDownloadListener writes the
 * state field during the background download, and handleResult reads it afterwards to notify every
 * registered listener.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.cache.DiskCache;
import com.xiaomi.channel.common.network.ListenerDispatcher;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;

public class FileDownloadTask extends AsyncTask<Object, Void, Boolean> {
	/**
	 * Maps key to running task. Entries are added in the constructor and removed in handleResult.
	 */
	private final static HashMap<String, FileDownloadTask> tasks = new HashMap<String, FileDownloadTask>();
	private final Context context;
	private final String key;
	/**
	 * Set to 2 by FileDownloadListener.onStart and to 3 by onComplete. It stays 0 if neither
	 * fires.
	 */
	int state;
	String url;
	DiskCache storage;
	final ListenerDispatcher downloader = new ListenerDispatcher();
	com.xiaomi.channel.common.network.ResultCallback callback;

	/**
	 * The task registers itself here, before executeAsync runs it, so a startDownload that follows
	 * at once already finds it.
	 */
	private FileDownloadTask(Context context, String key, String url, DiskCache storage, String listenerKey, com.xiaomi.channel.common.network.TransferListener listener,
			com.xiaomi.channel.common.network.ResultCallback callback) {
		this.context = context;
		this.key = key;
		if (!TextUtils.isEmpty(listenerKey)) {
			downloader.addListener(listenerKey, listener);
		}
		this.callback = callback;
		tasks.put(this.key, this);
		this.url = url;
		this.storage = storage;
	}

	public static void startDownload(Context context, String key, String url, DiskCache storage, String listenerKey,
			com.xiaomi.channel.common.network.TransferListener listener, com.xiaomi.channel.common.network.ResultCallback callback, Object... params) {
		// When the key is already running, only the new listener is added. This call's url,
		// storage, callback and params are dropped, and an empty listenerKey adds nothing at all.
		if (isRunning(key)) {
			if (!TextUtils.isEmpty(listenerKey)) {
				getRunningTask(key).downloader.addListener(listenerKey, listener);
			}
		} else {
			AsyncTaskUtils.executeAsync(new FileDownloadTask(context, key, url,
					storage, listenerKey, listener, callback), params);
		}
	}

	public static boolean isRunning(String key) {
		return tasks.containsKey(key);
	}

	public static FileDownloadTask getRunningTask(String key) {
		return tasks.get(key);
	}

	protected Boolean doDownload(Object... params) {
		FileDownloadListener listener = new FileDownloadListener(this);

		com.xiaomi.channel.common.network.HttpHelper.downloadWithFallback(key, url, storage, listener, callback);
		
		// State is read after the transfer call returns, so true means onComplete fired during
		// that call.
		return state == 3;
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		return doDownload(params);
	}

	@Override
	protected void onPostExecute(Boolean params) {
		handleResult(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * The key is removed first, so a later startDownload for the same key starts a fresh task.
	 */
	protected void handleResult(Boolean result) {
		super.onPostExecute(result);
		tasks.remove(key);

		// State 2 (started, never completed) replays onStart to the listeners. State 3 hands them
		// the cache entry looked up by url. States 0 and 1 notify no one. An IOException while
		// reading the entry is only logged, and the listeners then get no completion.
		if (state == 2) {
			downloader.onStart();
		} else if (state == 1) {
		} else if (state == 3) {
			try {
				downloader.onComplete(storage.getEntry(url));
			} catch (IOException e) {
				LogUtils.error(e);
			}
		}
	}

	/**
	 * Both methods act only on a non-empty key. Listeners added after handleResult has run receive
	 * no further events from this task.
	 */
	public void removeListener(String listenerKey) {
		if (!TextUtils.isEmpty(listenerKey)) {
			downloader.removeListener(listenerKey);
		}
	}
	public void addListener(String listenerKey, com.xiaomi.channel.common.network.TransferListener listener) {
		if (!TextUtils.isEmpty(listenerKey)) {
			downloader.addListener(listenerKey, listener);
		}
	}

}
