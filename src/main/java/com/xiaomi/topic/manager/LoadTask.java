/*
 * Worker-thread step of a load: decodes the request into the loader's caches, then posts a
 * NotifyTask to the loader's handler so the views are updated on that handler's thread.
 */
package com.xiaomi.topic.manager;

class LoadTask implements Runnable {

    final BitmapRequest request;

    final ImageLoader loader;

    LoadTask(ImageLoader loader, BitmapRequest request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void run() {
        loader.storeBitmaps(request);
        // handler is set by ImageLoader.display before any LoadTask is submitted.
        loader.handler.post(new NotifyTask(this));
    }

}
