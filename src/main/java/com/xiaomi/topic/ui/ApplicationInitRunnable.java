package com.xiaomi.topic.ui;

import com.xiaomi.topic.StatLogger;

class ApplicationInitRunnable implements Runnable {

    final TopicTabHandler handler;

    ApplicationInitRunnable(TopicTabHandler topictabhandler) {
        handler = topictabhandler;
    }

    @Override
    public void run() {
        // Posted by message 2 through XMTopicApplication.execute, about once every 24
        // hours.
        StatLogger.uploadStatsIfDue(handler.activity.getApplicationContext());
    }
}
