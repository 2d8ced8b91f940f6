/*
 * Pauses the active player when a call rings or an outgoing call starts, and resumes it when the
 * phone goes idle. It acts on the static instance that TopicVoicePlayer sets while playing, and
 * each null check matters because no player may be active.
 */
package com.xiaomi.topic.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

final class CallStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();

        if (intentAction.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            if (TopicVoicePlayer.instance != null) {
                TopicVoicePlayer.instance.pauseInternal(true, false);
            }
        } else {
            TelephonyManager telephony = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);

            // The broadcast's own extras are not read; the current call state is queried instead,
            // and the offhook state matches no case, so it changes nothing.
            switch (telephony.getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Resumes only a pause made with keepFocus true, so a pause made with focus
                    // abandoned stays paused.
                    if (TopicVoicePlayer.instance != null && TopicVoicePlayer.instance.resumeOnFocus) {
                        TopicVoicePlayer.instance.close();
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    if (TopicVoicePlayer.instance != null) {
                        TopicVoicePlayer.instance.pauseInternal(true, false);
                    }
                    break;
            }
        }
    }
}
