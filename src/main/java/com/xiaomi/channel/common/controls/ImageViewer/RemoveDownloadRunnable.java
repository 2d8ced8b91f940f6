/*
 * After a failed download, drops the item's URL from the viewer's loadedKeys on the handler's
 * thread.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

class RemoveDownloadRunnable implements Runnable
{
    RemoveDownloadRunnable(DownloadCallback owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        this.owner.viewer.loadedKeys.remove(this.owner.item.getUrl());
    }

    final DownloadCallback owner;
}
