/*
 * Broadcast receiver that, for any intent it gets, hands a MediaReceiverClearTask wrapping itself
 * to KgeManager.execute instead of doing the work in onReceive.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.channel.common.kge.KgeManager;

class MediaReceiver extends BroadcastReceiver {
    final MediaCache cache;

    MediaReceiver(MediaCache cache) {
        this.cache = cache;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are never read, so every broadcast this receiver is
        // registered for triggers the same task.
        KgeManager.execute(new MediaReceiverClearTask(this));
    }
}
