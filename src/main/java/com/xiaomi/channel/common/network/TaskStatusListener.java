/*
 * Links a download to the DownloadAsyncTask that started it: progress goes straight to the task's
 * listeners, and each outcome is stored for finish to report.
 */
package com.xiaomi.channel.common.network;

import java.io.File;

/**
 * Turns download outcomes into a DownloadAsyncTask status: 1 from onInterrupted, 2 from onFailed, 3 from
 * onCompleted.
 */
class TaskStatusListener implements ProgressListener {
    final File file;
    final DownloadAsyncTask task;

    TaskStatusListener(DownloadAsyncTask task, File file) {
       this.task = task;
       this.file = file;
    }

    public void onFailed() {
       file.delete();
       task.status = 2;
    }

    public void onCompleted(String url) {
       task.status = 3;
    }

    public void onProgress(long downloaded, long total) {
       task.listeners.onProgress(downloaded, total);
    }

    public void onInterrupted() {
       // Only an empty file is deleted; a partial file keeps its bytes.
       if (file.length() == 0) {
         file.delete();
       }
       task.status = 1;
    }
}
