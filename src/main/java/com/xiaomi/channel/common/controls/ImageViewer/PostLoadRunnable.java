/*
 * Prepares an item's drawable and then posts NotifyAnimRunnable to the viewer's handler, carrying
 * the reload flag and animation type.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

class PostLoadRunnable implements Runnable
{
    PostLoadRunnable(ImageLoadController viewer, ImageItem item1, boolean reload, AnimationType animationType)
    {
        this.viewer = viewer;
        this.item = item1;
        this.reload = reload;
        this.animationType = animationType;
    }

    public void run()
    {
        this.viewer.prepareDrawable(this.item);
        // Posting comes second so the drawable is ready before the notifier reads it.
        this.viewer.handler.post(new NotifyAnimRunnable(this));
    }

    final ImageLoadController viewer;
    final ImageItem item;
    final boolean reload;
    final AnimationType animationType;
}
