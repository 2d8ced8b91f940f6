/*
 * Broadcast receiver that shows the browse-mode dialog at most once, on a broadcast that arrives
 * while the device is connected on a non-Wi-Fi network, the prompt has not been recorded yet and
 * browse mode is 0. After showing the dialog, it records the prompt, unregisters the activity's
 * connectivityReceiver and sets that field to null; otherwise it does nothing.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.TopicHelper;

class TopicTabLoginReceiver extends BroadcastReceiver {
    final TopicTabActivity activity;

    TopicTabLoginReceiver(TopicTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isConnected(context) && !NetworkUtils.isWifi(context) && !TopicHelper.isBrowseModePrompted(context) && TopicHelper.getBrowseMode(context) == 0) {
            this.activity.showBrowseModeDialog();
            TopicHelper.setBrowseModePrompted(context, true);
            this.activity.unregisterReceiver(this.activity.connectivityReceiver);
            this.activity.connectivityReceiver = null;
        }
    }
}
