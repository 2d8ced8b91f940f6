/*
 * Runnable that downloads the current account's profile into the local profile file via
 * UserProfile.syncFromServer.
 */
package com.xiaomi.topic;

class ProfileSyncRunnable implements Runnable {

    final XMTopicApplication application;

    ProfileSyncRunnable(XMTopicApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        UserProfile.syncFromServer(application);
    }
}
