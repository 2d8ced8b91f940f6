/*
 * Runs loaders strictly one at a time. The head of the list is the running loader, and enqueue
 * starts it only when the list grows from empty to one entry. Each head's QueueAdvanceCallback
 * then removes that head and starts the next loader.
 */
package com.xiaomi.channel.common.listing.data;

import java.util.ArrayList;

class LoaderQueue {
    final BaseDataSource owner;
    ArrayList loaders;

    public LoaderQueue(BaseDataSource baseDataSource) {
        owner = baseDataSource;
        loaders = new ArrayList();
    }

    final void runNext() {
        // Skips heads that were cancelled while waiting; for example, [A finished, B] drops A and
        // starts B.
        for (; loaders.size() > 0 && ((AbstractLoader) loaders.get(0)).isFinished(); loaders.remove(0))
            ;
        if (loaders.size() > 0)
            ((AbstractLoader) loaders.get(0)).setCompletion(new QueueAdvanceCallback(this));
    }

    public void cancelAll() {
        while (loaders.size() > 0) {
            // Cancelling from the back leaves the running head for last, so its completion finds
            // nothing else to start, and the later remove of an already removed loader changes
            // nothing.
            AbstractLoader last = (AbstractLoader) loaders.get(loaders.size() - 1);
            last.cancel();
            // loaders that were never started have no completion callback to dequeue them
            loaders.remove(last);
        }
    }

    public void enqueue(AbstractLoader abstractLoader) {
        loaders.add(abstractLoader);
        if (loaders.size() == 1)
            runNext();
    }
}
