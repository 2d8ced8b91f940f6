/*
 * Completion that removes the queue's head, which must be the loader that is finishing, then
 * starts the next waiting loader.
 */
package com.xiaomi.channel.common.listing.data;

class QueueAdvanceCallback implements CompletionCallback {
    final LoaderQueue queue;

    QueueAdvanceCallback(LoaderQueue loaderQueue) {
        queue = loaderQueue;
    }

    @Override
    public void onComplete() {
        queue.loaders.remove(0);
        queue.runNext();
    }
}
