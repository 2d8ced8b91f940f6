/*
 * Runnable that pulls the user profile from the server, passing the application context rather
 * than the activity to the sync call.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.UserProfile;

class ContextRefreshRunnable implements Runnable {
    final  CreateTopicSuccessActivity activity;
    ContextRefreshRunnable(CreateTopicSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserProfile.syncFromServer(activity.getApplicationContext());
    }
}
