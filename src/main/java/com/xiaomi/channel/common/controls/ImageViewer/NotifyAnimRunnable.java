/*
 * Finishes a PostLoadRunnable on the viewer's handler by showing the prepared drawable with the
 * chosen animation and scheduling the next step.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

class NotifyAnimRunnable implements Runnable
{
    NotifyAnimRunnable(PostLoadRunnable parent)
    {
        this.parent = parent;
    }

    public void run()
    {
        // Without reload nothing is shown or scheduled; with reload, scheduling happens even when
        // no drawable exists.
        if (this.parent.reload)
        {
            if (this.parent.item.getDrawable() != null)
                this.parent.viewer.view.showDrawable(this.parent.item.getDrawable(), this.parent.animationType);
            this.parent.viewer.scheduleNext();
        }
    }

    final PostLoadRunnable parent;
}
