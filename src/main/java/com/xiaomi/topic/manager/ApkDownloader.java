/*
 * Downloads a package file in the background, with a notification for its progress, and moves it
 * into place once it finishes. startDownload checks storage, records the title and icon in static
 * fields, posts a "downloading" notification and starts a DownloadTask, which writes to
 * "<pkgName>_tmp" in the app directory. DownloadListener later reads the same static title and
 * icon and calls onDownloadFinished, which renames the temp file, posts the result notification
 * and clears the downloading flag. Only one download runs at a time because of that shared flag.
 */
package com.xiaomi.topic.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.NotificationHelper;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TrafficStats;
import com.xiaomi.topic.XMTopicApplication;

import java.io.File;

public class ApkDownloader {
    /**
     * Process-wide guard set by startDownload and cleared only at the end of onDownloadFinished;
     * while it is true, new startDownload calls return at once.
     */
    static boolean downloading;
    static int notifyIcon;
    static String downloadTitle;


    static {
        downloading = false;
    }

    public static void startDownload(Activity activity, boolean showProgress, String pkgName, String downloadUrl, String downloadTitle, int notify) {
        // A second request made while one download is running is silently dropped, with no toast
        // or notification.
        if (downloading)
            return;

        if (NetworkUtils.isSdCardAbsent()) {
            Toast.makeText(activity, R.string.sdcard_is_absent, Toast.LENGTH_SHORT).show();
            return;
        }
        if (NetworkUtils.isSdCardFull()) {
            Toast.makeText(activity, R.string.sdcard_is_full, Toast.LENGTH_SHORT).show();
            return;
        }
        // The icon is static so that DownloadListener's progress notifications use the same icon;
        // passing 0 selects the app's default drawable.
        notifyIcon = notify;
        if (notifyIcon == 0) {
            notifyIcon = R.drawable.miba48;
        }
        ApkDownloader.downloadTitle = downloadTitle;
        downloading = true;
        // The download goes to a temp name first, e.g. "app.apk" becomes "app.apk_tmp", so a
        // partial file never replaces an existing package; onDownloadFinished builds the same name
        // from pkgName.
        String downloadDestName = pkgName + "_tmp";
        if (showProgress) {
            Toast.makeText(activity, R.string.downloading_upgrade_in_background, Toast.LENGTH_SHORT).show();
        }
        // The initial notification is posted even when showProgress is false; only the toast and
        // the per-percent updates depend on that flag.
        NotificationHelper.showNotification(new Intent(), activity, null, ApkDownloader.downloadTitle, activity.getString(R.string.downloading), false, false, 1, notifyIcon);
        new DownloadTask(downloadDestName, activity, downloadUrl, pkgName, showProgress).execute(new Void[0]);
    }

    /**
     * Called from DownloadListener on completion or failure. It counts the traffic, then on
     * success moves the temp file onto the package name and offers installation, and on failure
     * posts a failure notification.
     */
    static void onDownloadFinished(Activity activity, String url, String pkgName, boolean showProgress, boolean downloadSuccess) {
        String tempFileName = pkgName + "_tmp";
        File tempFile = new File(XMTopicApplication.appDir, tempFileName);
        // Traffic is estimated from the URL length and the size of whatever temp file exists; a
        // missing file has length 0.
        TrafficStats.addTraffic(activity, HttpHelper.estimateSizeLong(url.length(), tempFile.length()));
        if (downloadSuccess) {
            File pkgFile = new File(XMTopicApplication.appDir, pkgName);
            // If the temp file is missing, the rename is skipped, but with showProgress the
            // install notification is still posted for pkgFile.
            if (tempFile.exists()) {
                // The old package is deleted first so renameTo has a free destination name.
                if (pkgFile.exists() && pkgFile.isFile()) {
                    pkgFile.delete();
                }
                tempFile.renameTo(pkgFile);

                // A file with the same temp name in the app's private files directory is also
                // removed.
                tempFile = new File(activity.getFilesDir(), tempFileName);
                if (tempFile.exists() && tempFile.isFile()) {
                    tempFile.delete();
                }
            }
            // The install prompt is a notification whose intent views the file with the
            // package-archive MIME type; it is only posted when the download was started with
            // showProgress.
            if (showProgress) {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(Uri.fromFile(pkgFile), "application/vnd.android.package-archive");
                NotificationHelper.showNotification(installIntent, activity, null, downloadTitle, activity.getString(R.string.pkg_downloaded), 1, notifyIcon);
            }
        } else {
            NotificationHelper.showNotification(new Intent(), activity, null, downloadTitle, activity.getString(R.string.pkg_downloaded_failed), 1, notifyIcon);
        }
        // Cleared last, after every notification, so a new download cannot start until the
        // previous result has been handled.
        downloading = false;
    }
}
