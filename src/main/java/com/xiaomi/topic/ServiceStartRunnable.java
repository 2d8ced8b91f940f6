/*
 * Runnable that initialises TopicCache with the held application's application context when run.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.cache.TopicCache;

class ServiceStartRunnable implements Runnable {

    final XMTopicApplication application;

    ServiceStartRunnable(XMTopicApplication application) {
        this.application = application;
    }

    public void run() {
        TopicCache.initCache(application.getApplicationContext());
    }
}
