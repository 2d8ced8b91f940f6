/*
 * Background job for the create topic screen that calls UserProfile.syncFromServer with the
 * application context rather than the activity.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.UserProfile;

/**
 * Runnable started by the create topic screen
 */
class TopicCreateCleanup implements Runnable {
    private final CreateTopicActivity activity;

    TopicCreateCleanup(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserProfile.syncFromServer(this.activity.getApplicationContext());
    }
}
