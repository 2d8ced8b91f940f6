package com.xiaomi.topic;

import com.xiaomi.channel.common.network.ProgressListener;

import java.io.File;

/**
 * Maps download events to task status: 1 interrupted, 2 failed, 3 finished. Interruption and failure
 * delete the target file first.
 */
class DownloadCallback implements ProgressListener {
    final VoiceFileDownloadTask task;
    final File file;
    DownloadCallback(VoiceFileDownloadTask task, File file) {
        this.task = task;
        this.file = file;
    }
    public void onInterrupted() {
        file.delete();
        task.status = 1;
    }

    public void onProgress(long length, long total) {
        task.progress.onProgress(length, total);
    }

    public void onCompleted(String arg) {
        task.status = 3;
    }

    public void onFailed() {
        file.delete();
        task.status = 2;
    }
}
