/*
 * Turns download progress events into status-bar notifications for one request. Every notification
 * uses the id request.url.hashCode(), so each update replaces the previous one for the same URL.
 * On completion, tapping the notification opens the downloaded APK file for installation.
 */
package com.xiaomi.channel.common.utils;

import android.content.Intent;
import android.net.Uri;

import com.xiaomi.channel.common.StringIds;
import com.xiaomi.channel.common.network.ProgressListener;

import java.io.File;

class ApkDownloadCallback implements ProgressListener {

    final DownloadRequest request;
    final File apkFile;

    ApkDownloadCallback(DownloadRequest request, File apkFile) {
        this.request = request;
        this.apkFile = apkFile;
    }

    @Override
    public void onInterrupted() {
        // 不做处理
    }

    @Override
    public void onProgress(long processed, long total) {
        // Percent done: for example, 250 of 1000 gives 25. The multiply happens in long arithmetic
        // before the divide, so small fractions are not cut to zero first. A total of zero throws
        // ArithmeticException.
        int progress = (int) ((100 * processed) / total);

        String content = request.context.getString(StringIds.download_progress, progress);
        NotificationUtils.showNotification(
            new Intent(), request.context, null, request.context.getString(StringIds.downloading),
            content, false, false, 0, request.url.hashCode());
    }

    @Override
    public void onCompleted(String message) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        NotificationUtils.showNotification(intent, request.context, null,
            request.context.getString(StringIds.download_complete),
            request.context.getString(StringIds.click_to_install), true, false, 0, request.url.hashCode());
    }

    @Override
    public void onFailed() {
        NotificationUtils.showNotification(new Intent(), request.context, null,
            request.context.getString(StringIds.download_cancelled),
            null, false, false, 0, request.url.hashCode());
    }
}
