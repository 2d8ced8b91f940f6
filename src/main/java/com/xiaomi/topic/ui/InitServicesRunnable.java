/*
 * Runnable that, each time it runs, makes a call on com.xiaomi.network.e, then calls
 * TopicCache.dumpCache and then DbAccessor.clearDeletedPostIds, in that order.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.cache.TopicCache;

class InitServicesRunnable implements Runnable {

    final TopicTabActivity activity;

    InitServicesRunnable(TopicTabActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        com.xiaomi.network.e.a().f();
        TopicCache.dumpCache();
        DbAccessor.clearDeletedPostIds();
    }

}
