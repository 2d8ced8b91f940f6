/*
 * Runnable that makes the TopicFileCache singleton, built on the application context, load its
 * cache lists.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.ui.TopicFileCache;

class UiInitRunnable implements Runnable {

    final XMTopicApplication application;

    UiInitRunnable(XMTopicApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        TopicFileCache.getInstance(application.getApplicationContext())
                .loadCacheLists();
    }
}
