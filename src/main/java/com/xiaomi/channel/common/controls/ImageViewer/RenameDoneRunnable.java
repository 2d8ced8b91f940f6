/*
 * After a finished download is renamed into place, clears the URL from loadedKeys, points this
 * item and every item sharing its URL at the file, and schedules the next step.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.text.TextUtils;

import java.util.Iterator;

class RenameDoneRunnable implements Runnable
{
    RenameDoneRunnable(DownloadCallback owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        this.owner.viewer.loadedKeys.remove(this.owner.item.getUrl());
        this.owner.item.localPath = this.owner.targetPath;
        Iterator iterator = this.owner.viewer.items.iterator();
        while (iterator.hasNext())
        {
            ImageItem item = (ImageItem)iterator.next();
            // Items with an empty URL are never matched.
            if ((!TextUtils.isEmpty(item.getUrl())) && (item.getUrl().equals(this.owner.item.getUrl())))
                item.localPath = this.owner.targetPath;
        }
        this.owner.viewer.scheduleNext();
    }

    final DownloadCallback owner;
}
