/*
 * Runs refreshImage on the holder of the ImageLoadCallback it was given.
 */
package com.xiaomi.topic.ui;

class ImageRefreshRunnable implements Runnable {
    final ImageLoadCallback host;

    ImageRefreshRunnable(ImageLoadCallback host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.holder.refreshImage();
    }
}
