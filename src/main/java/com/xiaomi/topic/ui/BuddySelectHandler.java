/*
 * Handler that runs a keyword load when it receives message code 1 carrying the keyword String.
 * Other codes are ignored.
 */
package com.xiaomi.topic.ui;

import android.os.Handler;
import android.os.Message;

class BuddySelectHandler extends Handler {
    final BuddySelectActivity activity;

    BuddySelectHandler(BuddySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.activity.loadMoreByKeyword((String) msg.obj);
        }
    }
}
