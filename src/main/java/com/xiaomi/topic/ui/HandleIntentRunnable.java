/*
 * Wraps TopicLauncherActivity.launchTopicTab with a stored intent as a Runnable, so the launch can
 * be scheduled instead of run immediately.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;

class HandleIntentRunnable implements Runnable {
    final TopicLauncherActivity activity;
    final Intent intent;

    HandleIntentRunnable(TopicLauncherActivity activity, Intent intent) {
        super();
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.activity.launchTopicTab(this.intent);
    }
}
