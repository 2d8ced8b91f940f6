/*
 * Fetches a media resource by id into a local path and a DiskCache, with at most one task per
 * resource id. The constructor turns the MIME type into a priority, and that priority later
 * decides how the URL is picked: a signed request for speex audio, a standard-quality URL for
 * other audio off Wi-Fi, or else the resource's own URL. A static map merges duplicate requests.
 * The listener records state during the background step, and handleResult replays it to listeners
 * afterwards.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.cache.DiskCache;
import com.xiaomi.channel.common.network.ListenerDispatcher;
import com.xiaomi.channel.common.network.MediaResource;
import com.xiaomi.channel.common.network.MediaResourceUtil;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONException;

public class MediaDownloadTask extends AsyncTask<Object, Void, Boolean> {
	/**
	 * Maps resource id to running task. It is filled in the constructor and emptied in
	 * handleResult, and startDownload checks it to merge duplicate requests.
	 */
	private final static HashMap<String, MediaDownloadTask> tasks = new HashMap<String, MediaDownloadTask>();
	private final Context context;
	private final DiskCache storage;
	private final String resourceId;
	/**
	 * Derived from the MIME type by getPriority. doDownload compares it with 10 and 3 to choose
	 * the URL.
	 */
	private final int priority;

	/**
	 * Set to 2 by the listener's onStart and by every failure path in doDownload, and to 3 by
	 * onComplete.
	 */
	int state;
	String localPath;
	final ListenerDispatcher downloader = new ListenerDispatcher();
	com.xiaomi.channel.common.network.ResultCallback callback;

	/**
	 * The type argument is used only to compute priority and is not kept.
	 */
	private MediaDownloadTask(Context context, String resId, String type, String localPath, DiskCache storage, String listenerKey,
			com.xiaomi.channel.common.network.TransferListener listener, com.xiaomi.channel.common.network.ResultCallback callback) {
		this.context = context;
		this.resourceId = resId;
		this.localPath = localPath;
		this.storage = storage;
		this.priority = getPriority(type);
		if (!TextUtils.isEmpty(listenerKey)) {
			downloader.addListener(listenerKey, listener);
		}
		this.callback = callback;
		tasks.put(this.resourceId, this);
	}

	public static void startDownload(Context context, String resId, String mimeType, String localPath, DiskCache storage, String listenerKey,
			com.xiaomi.channel.common.network.TransferListener listener, com.xiaomi.channel.common.network.ResultCallback callback, Object... params) {
		// When the id is already downloading, only the new listener joins. This call's mimeType,
		// localPath, storage and callback are ignored.
		if (isRunning(resId)) {
			if (!TextUtils.isEmpty(listenerKey)) {
				getRunningTask(resId).downloader.addListener(listenerKey, listener);
			}
		} else {
			AsyncTaskUtils.executeAsync(new MediaDownloadTask(context, resId, mimeType, localPath, storage, listenerKey, listener, callback), params);
		}
	}

	public static boolean isRunning(String resId) {
		return tasks.containsKey(resId);
	}

	public static MediaDownloadTask getRunningTask(String resId) {
		return tasks.get(resId);
	}

	/**
	 * The checks run in order, so the specific types must stay ahead of the general prefixes.
	 * "audio/x-speex" (matched ignoring case) gives 10 before any "audio/" gives 3, and
	 * "image/gif" gives 17 before "image/" gives 2. For example, "image/png" gives 2. "VIDEO/mp4"
	 * gives 100, because startsWith is case-sensitive. Null or empty also gives 100.
	 */
	private int getPriority(String type) {
		int priority;

		if (TextUtils.isEmpty(type)) {
			priority = 100;
		} else if (type.startsWith("video/")) {
			priority = 4;
		} else if (type.equalsIgnoreCase("audio/x-speex")) {
			priority = 10;
		} else if (type.startsWith("audio/")) {
			priority = 3;
		} else if (type.startsWith("image/gif")) {
			priority = 17;
		} else if (type.startsWith("image/")) {
			priority = 2;
		} else if (type.startsWith("text/")) {
			priority = 1;
		} else {
			priority = 100;
		}

		return priority;
	}

	protected Boolean doDownload(Object... params) {
		try {
			String url = null;
			// The resource is looked up even for speex, where its URL is not used.
			MediaResource resource = MediaResourceUtil.fetchResource(context, resourceId);

			// Speex audio ignores the stored URL. It builds a request from the server's get
			// endpoint with a resid parameter, then appends a key signed over the URL built so
			// far, so the signature covers resid but not the key itself.
			if (10 == priority) {
				// audio speex
				Uri.Builder builder = Uri.parse(NetworkUtils.buildUrl(
						context, ServerUrls.getUrl)).buildUpon();
				builder.appendQueryParameter("resid", resourceId);
				builder.appendQueryParameter("key",
						MediaResourceUtil.buildSignature(builder.build()
								.toString()));
				url = builder.build().toString();
			} else if (resource != null) {
				url = resource.url;
				// Off Wi-Fi, other audio switches to standardUrl when one exists. With no
				// standardUrl and a quality of 3, the URL is cleared and nothing is downloaded.
				if (3 == priority && !NetworkUtils.isWifi()) {
					// switch to standard quality for non-wifi network
					if (!TextUtils.isEmpty(resource.standardUrl)) {
						url = resource.standardUrl;
					} else if (resource.quality == 3) {
						url = null;
					}
				}
			}

			// An empty URL skips the transfer and sets state 2, the same as an error. This
			// includes a missing resource for any non-speex type.
			if (!TextUtils.isEmpty(url)) {
				com.xiaomi.channel.common.network.HttpHelper.downloadWithRedirect(context, resourceId, url, localPath, storage, new MediaDownloadListener(this), callback);
			} else {
				state = 2;
			}
		} catch (MalformedURLException e) {
			LogUtils.error(e);
			state = 2;
		} catch (IOException e) {
			LogUtils.error(e);
			state = 2;
		} catch (JSONException e) {
			LogUtils.error(e);
			state = 2;
		}
		// handleResult decides from state, not from this return value.
		return null;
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

	protected void handleResult(Boolean result) {
		super.onPostExecute(result);
		// The id is removed first, so a new request for the same resource starts a fresh task.
		tasks.remove(resourceId);
		// State 2 replays onStart; it is reached on a start without completion and on every
		// failure path. State 3 gives listeners the cache entry stored under
		// DiskCache.buildKey(resourceId). Other states notify no one. A failed cache read is
		// logged, and onComplete is skipped.
		if (state == 2) {
			downloader.onStart();
		} else if (state == 1) {
		} else if (state == 3) {
			try {
				downloader.onComplete(storage.getEntry(DiskCache.buildKey(resourceId)));
			} catch (IOException e) {
				LogUtils.error(e);
			}
		}
	}

	/**
	 * Both methods act only on a non-empty key. Changes made after handleResult has run no longer
	 * matter.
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
