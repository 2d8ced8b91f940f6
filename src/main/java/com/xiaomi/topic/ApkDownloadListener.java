/*
 * Receives progress events for an upgrade package download started by ApkDownloadTask. Progress
 * becomes a percentage notification, and completion or failure goes to the owning VersionChecker
 * along with the task's activity, URL, file name and progress flag.
 */
package com.xiaomi.topic;

import android.content.Intent;

import com.xiaomi.channel.common.network.ProgressListener;

class ApkDownloadListener implements ProgressListener {
	final ApkDownloadTask task;

	ApkDownloadListener(ApkDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onInterrupted() {

	}

	@Override
	public void onProgress(long have, long totalSize) {
		// A zero total is skipped so the division never fails. The multiply is done in long before
		// the cast: have 512 of total 2048 gives 100*512/2048 = 25.
		if (task.showProgress && totalSize != 0) {
			int pertent = (int) (100 * have / totalSize);
			String toShow = task.owner.context.getString(R.string.upgrade_progress, pertent);
			NotificationHelper.showNotification(new Intent(), task.owner.context, null,
					task.owner.context.getString(R.string.xiaomi_topic_upgrade),
					toShow, false, false, 1);
		}
	}
	
	@Override
	public void onCompleted(String error) {
		// The error string is not looked at, so any completion is reported as a success.
		task.owner.handleDownloadResult(task.activity, task.downloadUrl, task.apkName, task.showProgress, true);
	}

	@Override
	public void onFailed() {
		task.owner.handleDownloadResult(task.activity, task.downloadUrl, task.apkName, task.showProgress, false);
	}
}
