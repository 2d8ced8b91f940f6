/*
 * Turns download events into work on the layout's handler thread. onStart, onProgress and
 * onComplete each post an ImageLoadRunnable to the layout's handler, so views are changed on that
 * thread. Only onComplete passes true, the flag the runnable gets for a full update.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.cache.CacheEntry;
import com.xiaomi.channel.common.network.TransferListener;

/**
 * Each transfer callback is posted to the layout's handler before any view is touched. Completion
 * rebinds the layout; start and progress only update the progress indicator.
 */
class TopicImageLoadCallback implements TransferListener {
    final TopicImageLayout layout;

    TopicImageLoadCallback(TopicImageLayout layout) {
        super();
        this.layout = layout;
    }

    /**
     * Each event queues its own runnable, so several progress calls are never merged into one.
     */
    private void postUpdate(boolean useUpdate) {
        this.layout.handler.post(new ImageLoadRunnable(this, useUpdate));
    }

    @Override
    public void onComplete(CacheEntry transferInfo) {
        this.postUpdate(true);
    }

    @Override
    public void onProgress(long downloaded, long total) {
        this.postUpdate(false);
    }

    @Override
    public void onStart() {
        this.postUpdate(false);
    }
}
