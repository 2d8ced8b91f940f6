/*
 * On a dialog button click, downloads an APK into the public Downloads folder on a background
 * task. The URL, beta or release by build flag, is fixed at construction.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.xiaomi.channel.BuildFlags;

import java.io.File;

class DownloadRequest implements DialogInterface.OnClickListener {
    final String url;
    final Context context;

    DownloadRequest(String releaseUrl, String betaUrl, Context context) {
        this.url = BuildFlags.isBeta ? betaUrl : releaseUrl;
        this.context = context.getApplicationContext();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        String name = Uri.parse(url).getLastPathSegment();
        // Keeps the URL's last path segment only when it ends in .apk; otherwise, as for a URL
        // ending in /get?id=1, the name is NetworkUtils.toFileName(url) plus .apk.
        File apkFile = new File(dir, name == null || !name.endsWith(".apk") ? NetworkUtils.toFileName(url) + ".apk" : name);
        AsyncTaskUtils.executeAsync(new DownloadTask(context, url, apkFile, new ApkDownloadCallback(this, apkFile)), new Void[0]);
    }
}
