/*
 * Carries transfer events from HttpHelper.downloadWithRedirect into a MediaDownloadTask. onStart
 * and onComplete only record states 2 and 3, which the task replays later. Progress is passed at
 * once to the task's dispatcher.
 */
package com.xiaomi.topic;

import com.xiaomi.channel.common.cache.CacheEntry;

class MediaDownloadListener implements com.xiaomi.channel.common.network.TransferListener {
	final MediaDownloadTask task;

	MediaDownloadListener(MediaDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onStart() {
		task.state = 2;
	}

	@Override
	public void onProgress(long have, long totalSize) {
		task.downloader.onProgress(have, totalSize);
	}

	@Override
	public void onComplete(CacheEntry result) {
		task.state = 3;
	}
}
