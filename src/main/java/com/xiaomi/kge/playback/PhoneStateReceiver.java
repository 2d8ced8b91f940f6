/*
 * Pauses the current MusicPlayer as interrupted when a call rings or is dialled out. When the
 * phone goes idle it resumes the player through close, but only if the pause was an interrupted
 * one.
 */
package com.xiaomi.kge.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

final class PhoneStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
        {
            if (MusicPlayer.current != null)
                MusicPlayer.current.pauseInternal(true, false);
        } else {
            TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Off-hook needs no case, because ringing or the outgoing-call broadcast has already
            // paused playback.
            switch (telephony.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
                if (MusicPlayer.current != null)
                    MusicPlayer.current.pauseInternal(true, false);
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (MusicPlayer.current != null && MusicPlayer.current.interrupted)
                    MusicPlayer.current.close();
                break;
            }
        }
    }
}
