/*
 * Settings button of the offline dialog that TopicCreateTask shows; a click opens the system
 * wireless settings from the task's activity.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.xiaomi.topic.TopicHelper;

/**
 * Click listener for network settings dialog
 */
class NetworkSettingsListener implements DialogInterface.OnClickListener {
    private final TopicCreateTask task;

    NetworkSettingsListener(TopicCreateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TopicHelper.openWirelessSettings((Context) this.task.activity);
    }
}
