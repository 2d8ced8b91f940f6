/*
 * Receives download progress for one item. On success it moves the finished file from its
 * temporary path to its target; on failure or interruption it deletes the file. After any of these
 * it posts a follow-up to the viewer's handler.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import com.xiaomi.channel.common.network.ProgressListener;

import java.io.File;

class DownloadCallback implements ProgressListener
{
    DownloadCallback(ImageLoadController viewer, String sourcePath, ImageItem item, String subPath)
    {
        this.viewer = viewer;
        this.sourcePath = sourcePath;
        this.item = item;
        this.targetPath = subPath;
    }

    public void onInterrupted()
    {
        // Removes the partial file at sourcePath.
        new File(this.sourcePath).delete();
        this.viewer.handler.post(new RemoveFailedRunnable(this));
    }

    /**
     * Progress updates are ignored.
     */
    public void onProgress(long loaded, long totalSize)
    {
    }

    public void onCompleted(String msg)
    {
        // RenameDoneRunnable then points every item with this URL at targetPath.
        new File(this.sourcePath).renameTo(new File(this.targetPath));
        this.viewer.handler.post(new RenameDoneRunnable(this));
    }

    public void onFailed()
    {
        new File(this.sourcePath).delete();
        this.viewer.handler.post(new RemoveDownloadRunnable(this));
    }

    final ImageLoadController viewer;
    final String sourcePath;
    final ImageItem item;
    final String targetPath;
}
