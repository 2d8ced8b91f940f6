/*
 * Passes only progress on, reading task.listener on every call so detachListeners takes effect
 * mid-download; terminal callbacks are dropped so download() reports one outcome after all
 * attempts.
 */
package com.xiaomi.channel.common.network;

class TaskProgressRelay implements ProgressListener {
    final DownloadTask task;

    TaskProgressRelay(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onCompleted(String url) {
    }

    @Override
    public void onProgress(long downloaded, long total) {
        if (task.listener != null) {
            task.listener.onProgress(downloaded, total);
        }
    }

    @Override
    public void onInterrupted() {
    }
}
