/*
 * Downloads a URL to a sub path and reports progress, completion or failure through a
 * ProgressListener.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import com.xiaomi.channel.common.network.ProgressListener;

public abstract interface FileDownloader
{
    public abstract void removeFile(String path);

    public abstract void downloadFile(String url, String subPath, ProgressListener progressListener);
}
