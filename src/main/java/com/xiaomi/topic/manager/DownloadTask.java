/*
 * AsyncTask that downloads a URL into the temp file in the app directory on a background thread.
 * Progress and the final result reach ApkDownloader through a DownloadListener built around this
 * task, which reads the task's fields.
 */
package com.xiaomi.topic.manager;

import android.app.Activity;
import android.os.AsyncTask;

import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.topic.XMTopicApplication;

import java.io.File;

final class DownloadTask extends AsyncTask {
    final String tempFileName;
    final Activity activity;
    final String url;
    final String fileName;
    final boolean showProgress;

    DownloadTask(String tempFileName, Activity activity, String url, String fileName, boolean showProgress) {
        this.tempFileName = tempFileName;
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        this.showProgress = showProgress;
    }

    /**
     * An existing temp file is deleted first, so each download writes a new file instead of
     * continuing an older one.
     */
    protected Void download(Void... vs) {
        File outputFile = new File(XMTopicApplication.appDir, tempFileName);
        if (outputFile.exists()) {
            outputFile.delete();
        }
        HttpHelper.downloadResumable(activity, "upgrade", url, outputFile, new DownloadListener(this), false, true);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast requires execute to be given a Void array, as ApkDownloader does with new
        // Void[0]; any other array type would throw ClassCastException here.
        return download((Void[]) params);
    }
}
