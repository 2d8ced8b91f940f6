/*
 * Runnable that calls TopicCache.dumpCache when run, holding the TopicTabActivity it was built
 * with.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.TopicCache;

class ClearCacheRunnable implements Runnable {

    final TopicTabActivity activity;

    ClearCacheRunnable(TopicTabActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        TopicCache.dumpCache();
    }

}
