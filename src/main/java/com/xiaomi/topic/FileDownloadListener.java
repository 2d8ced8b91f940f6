/*
 * Carries transfer events from HttpHelper.downloadWithFallback back into a FileDownloadTask. Start
 * and completion only record state codes 2 and 3 on the task, for it to act on later. Progress
 * goes straight to the task's listener dispatcher.
 */
package com.xiaomi.topic;

import com.xiaomi.channel.common.cache.CacheEntry;

class FileDownloadListener implements com.xiaomi.channel.common.network.TransferListener {
	final FileDownloadTask owner;
	
	FileDownloadListener(FileDownloadTask owner) {
		this.owner = owner;
	}

	@Override
	public void onStart() {
		owner.state = 2;
	}

	@Override
	public void onProgress(long have, long totalSize) {
		// Progress is passed on at once, while start and completion are replayed by the task in
		// handleResult after the background step ends.
		owner.downloader.onProgress(have, totalSize);
	}

	@Override
	public void onComplete(CacheEntry result) {
		owner.state = 3;
	}
}
