/*
 * Runnable that syncs the user profile from the server using the application context; it runs on
 * whichever thread executes it.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.UserProfile;

class RefreshContextRunnable implements Runnable {
    final PostDetailActivity activity;

    RefreshContextRunnable(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserProfile.syncFromServer(this.activity.getApplicationContext());
    }
}
