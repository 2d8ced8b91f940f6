/*
 * Reports the progress and result of a package download as a system notification, always with
 * notification id 1 so that each update replaces the one before it. Progress calls show a
 * percentage. onSuccess shows a notification that, when tapped, opens the downloaded package file
 * for installation. onCompleted shows the failure text, and the interrupt and failure callbacks do
 * nothing.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.net.Uri;

import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.topic.NotificationHelper;
import com.xiaomi.topic.R;
import com.xiaomi.topic.XMTopicApplication;

import java.io.File;

class ApkDownloadCallback implements ProgressListener {

    final ApkDownloadClickListener clickListener;

    ApkDownloadCallback(ApkDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onInterrupted() {
    }

    @Override
    public void onProgress(long current, long totalSize) {
        // The percentage is computed in long arithmetic before the cast to int, so 512 of 2048
        // bytes gives 512*100/2048 = 25.
        int percent = (int) (current * 100 / totalSize);
        String progress = clickListener.activity.getString(R.string.download_progress, percent);
        Intent intent = new Intent();
        NotificationHelper.showNotification(intent, clickListener.activity, null,
                clickListener.activity.getString(R.string.download_miliao), progress, 1);
    }

    public void onSuccess(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This points at the same appDir file name that ApkDownloadClickListener downloads into,
        // and its package-archive type routes the tap to the installer.
        intent.setDataAndType(Uri.fromFile(new File(XMTopicApplication.appDir,
                "com.xiaomi.channel.apk")), "application/vnd.android.package-archive");
        NotificationHelper.showNotification(intent, clickListener.activity, null,
                clickListener.activity.getString(R.string.download_miliao_succeed),
                clickListener.activity.getString(R.string.click_to_install), 1);
    }

    @Override
    public void onCompleted(String msg) {
        NotificationHelper.showNotification(new Intent(), clickListener.activity, null,
                clickListener.activity.getString(R.string.download_miliao_failed), null, 1);
    }

    @Override
    public void onFailed() {
    }
}
