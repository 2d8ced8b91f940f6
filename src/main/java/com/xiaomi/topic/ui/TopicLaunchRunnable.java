/*
 * Runnable that reports a shortcut launch for the given user id through a new TopicApi built on
 * the application context rather than the activity.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.TopicApi;

class TopicLaunchRunnable implements Runnable {
    final TopicLauncherActivity activity;
    final long userId;

    TopicLaunchRunnable(TopicLauncherActivity activity, long userId) {
        super();
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void run() {
        new TopicApi(this.activity.getApplicationContext()).logShortcutLaunch(this.userId);
    }
}
