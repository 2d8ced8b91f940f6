/*
 * Main-thread step of an image load, posted by LoadTask after decoding.
 */
package com.xiaomi.topic.manager;

class NotifyTask implements Runnable {

    final LoadTask task;

    NotifyTask(LoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // When decoding left both bitmaps null and needsLoad still set, the subclass's bindImage
        // is given the cache's image source and the memory cache to fetch the images; the waiting
        // views are then updated with whatever the request now holds.
        if (task.request.needsFetch()) {
            task.request.bindImage(task.loader.bitmapCache.getImageSource(), task.loader.memoryCache);
        }
        task.loader.resolveWaitingViews(task.request);
    }

}
