/*
 * Runnable that syncs the user profile from the server using the application context. It does its
 * work on whatever thread runs it.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.UserProfile;

class RefreshCacheRunnable implements Runnable {
    final PostListActivity activity;

    RefreshCacheRunnable(PostListActivity postListActivity) {
        activity = postListActivity;
    }

    @Override
    public void run() {
        UserProfile.syncFromServer(activity.getApplicationContext());
    }
}
