/*
 * UpdateCheckTask subclass whose only added behaviour is telling the controller's list view that
 * an update is available. Its constructor passes its arguments straight to the parent.
 */
package com.xiaomi.topic.ui;

import android.content.Context;

import java.util.List;

class HotSongsLoadCallbackTask extends UpdateCheckTask {

    final HotSongsController owner;

    HotSongsLoadCallbackTask(HotSongsController hotsongscontroller, Context context,
            List list, String s, String s1, long l) {
        super(context, list, s, s1, l);
        owner = hotsongscontroller;
    }

    @Override
    protected void onUpdateAvailable() {
        owner.listView.notifyUpdateAvailable();
    }
}
