/*
 * Handles message 1 from scheduleRefresh by clearing the controller list's images; any other
 * message is ignored.
 */
package com.xiaomi.topic.ui;

import android.os.Handler;
import android.os.Message;

import com.xiaomi.topic.TopicHelper;

class RefreshHandler extends Handler {
    final HotSongsController owner;

    RefreshHandler(HotSongsController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            TopicHelper.clearImages(this.owner.listView);
        }
    }
}
