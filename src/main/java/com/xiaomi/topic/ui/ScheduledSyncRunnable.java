package com.xiaomi.topic.ui;

class ScheduledSyncRunnable implements Runnable {

    final TopicTabHandler handler;

    ScheduledSyncRunnable(TopicTabHandler topictabhandler) {
        handler = topictabhandler;
    }

    @Override
    public void run() {
        // Posted by message 4 through XMTopicApplication.execute, about once every 24
        // hours.
        handler.activity.dataHelper.logOpenMiba();
    }
}
