/*
 * Checks whether the cached file for an item's URL already exists and hands the answer to
 * CacheExistsRunnable on the viewer's handler.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import java.io.File;

class CacheCheckRunnable implements Runnable
{
    CacheCheckRunnable(ImageLoadController viewer, ImageItem item)
    {
        this.viewer = viewer;
        this.item = item;
    }

    public void run()
    {
        String path = this.viewer.keyProvider.getCachePath(this.viewer, this.item.getUrl());
        File file = new File(path);
        boolean fileExists = file.exists();
        // Posting moves the reaction to the result onto the handler's thread.
        this.viewer.handler.post(new CacheExistsRunnable(this, fileExists));
    }

    final ImageLoadController viewer;
    final ImageItem item;
}
