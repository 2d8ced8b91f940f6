/*
 * Clears the viewer's scheduled flag and advances it.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

class ResetLoadingRunnable implements Runnable
{
    ResetLoadingRunnable(ImageLoadController viewer)
    {
        this.viewer = viewer;
    }

    public void run()
    {
        this.viewer.scheduled = false;
        // Advances even while paused when the current index is -1.
        if ((!this.viewer.paused) || (this.viewer.getCurrentIndex() == -1))
            this.viewer.advance();
    }

    final ImageLoadController viewer;
}
