/*
 * Answers every broadcast it receives by calling MusicStorage.migrateSharedData, without looking
 * at the intent or the context.
 */
package com.xiaomi.kge.lyrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MusicStorage.migrateSharedData();
    }
}
