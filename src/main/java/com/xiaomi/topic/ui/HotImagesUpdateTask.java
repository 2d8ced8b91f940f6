/*
 * Specializes the background update check to show the scroll view's update tip when newer posts
 * are found for the controller's list.
 */
package com.xiaomi.topic.ui;

import android.content.Context;

import java.util.List;

class HotImagesUpdateTask extends UpdateCheckTask {
    final HotImagesController owner;

    HotImagesUpdateTask(HotImagesController controller, Context context, List threads, String bizType, String pref, long lastUpdatedTime) {
        super(context, threads, bizType, pref, lastUpdatedTime);
        owner = controller;
    }

    @Override
    protected void onUpdateAvailable() {
        owner.pullDownScrollView.showUpdateTip();
    }
}
