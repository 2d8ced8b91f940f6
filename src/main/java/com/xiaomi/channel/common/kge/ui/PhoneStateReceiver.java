/*
 * Ends the current take on the bound KMusicActivity through stopOrFinish when a phone call begins.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * A call coming in or going out ends the take, as losing audio focus does.
 */
class PhoneStateReceiver extends BroadcastReceiver {
    final KMusicActivity activity;

    PhoneStateReceiver(KMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Either test is enough. The action is checked for an outgoing call and the state extra
        // for ringing, so off-hook or idle broadcasts without the outgoing action are ignored.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())
                || TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            activity.stopOrFinish();
        }
    }
}
