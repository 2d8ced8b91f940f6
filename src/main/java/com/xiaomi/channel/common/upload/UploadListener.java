/*
 * Callbacks for one upload item's lifecycle; onProgress also receives the percentage computed by
 * UploadItem.getProgress.
 */
package com.xiaomi.channel.common.upload;

public interface UploadListener {
    public void onStarted(UploadItem item);
    public void onProgress(UploadItem item, int progress);
    public void onCompleted(UploadItem item);
    public void onPaused(UploadItem item);
    public void onFailed(UploadItem item);
    public void onCancelled(UploadItem item);
}
