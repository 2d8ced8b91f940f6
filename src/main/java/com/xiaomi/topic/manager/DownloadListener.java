/*
 * Progress callback for one DownloadTask: updates the download notification with a percentage
 * while showProgress is set, and hands completion or failure to ApkDownloader.onDownloadFinished
 * with the task's activity, URL and package name.
 */
package com.xiaomi.topic.manager;

import android.content.Intent;

import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.topic.NotificationHelper;
import com.xiaomi.topic.R;

class DownloadListener implements ProgressListener {
    final DownloadTask task;

    DownloadListener(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public void onInterrupted() {
    }

    @Override
    public void onProgress(long l, long l2) {
        // A total of 0 is skipped to avoid dividing by zero; otherwise the percent is (l * 100) /
        // l2, e.g. 250 of 1000 bytes gives 25.
        if (this.task.showProgress && l2 != 0) {
            NotificationHelper.showNotification(
                    new Intent(),
                    this.task.activity,
                    null,
                    ApkDownloader.downloadTitle,
                    this.task.activity.getString(R.string.downloading_percent, (int) ((l * 100L) / l2)) + "%",
                    false,
                    false,
                    1,
                    ApkDownloader.notifyIcon);
        }
    }

    @Override
    public void onCompleted(String notifyMessage) {
        // The task's fileName is the package name, from which onDownloadFinished rebuilds the
        // "_tmp" path.
        ApkDownloader.onDownloadFinished(this.task.activity, this.task.url, this.task.fileName, this.task.showProgress, true);
    }

    @Override
    public void onFailed() {
        ApkDownloader.onDownloadFinished(this.task.activity, this.task.url, this.task.fileName, this.task.showProgress, false);
    }
}
