/*
 * Acts on a cache check. A missing file starts caching if the URL is still in the list. A present
 * file becomes the local path of every item with that URL, and the next step is scheduled.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.text.TextUtils;

import java.util.Iterator;

class CacheExistsRunnable implements Runnable
{
    CacheExistsRunnable(CacheCheckRunnable parent, boolean fileExists)
    {
        this.parent = parent;
        this.exists = fileExists;
    }

    public void run()
    {
        if (!this.exists)
        {
            // only fetch the image if it is still part of the item list
            boolean found = false;
            // The loop stops at the first item with a matching URL; with an empty list found stays
            // false and nothing is fetched.
            Iterator iterator = this.parent.viewer.items.iterator();
            do
            {
                if (!iterator.hasNext())
                    break;
                ImageItem item = (ImageItem)iterator.next();
                if ((!TextUtils.isEmpty(item.getUrl())) && (item.getUrl().equals(this.parent.item.getUrl())))
                    found = true;
            } 
            while (!found);
            if (found)
                this.parent.viewer.cacheItem(this.parent.item);
        }
        else
        {
            // The path is asked for again here, so the resolver must return the same path for the
            // same URL each time.
            this.parent.item.localPath = this.parent.viewer.keyProvider.getCachePath(this.parent.viewer, this.parent.item.getUrl());
            // Every duplicate of the URL gets the path too.
            Iterator iterator = this.parent.viewer.items.iterator();
            while (iterator.hasNext())
            {
                ImageItem item = (ImageItem)iterator.next();
                if ((!TextUtils.isEmpty(item.getUrl())) && (item.getUrl().equals(this.parent.item.getUrl())))
                    item.localPath = this.parent.item.localPath;
            }
            this.parent.viewer.scheduleNext();
        }
    }

    final CacheCheckRunnable parent;
    final boolean exists;
}
