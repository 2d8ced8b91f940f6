/*
 * Sends the given uuid as the text of an SMS to the phone number in ServerUrls, with no delivery
 * or sent callbacks.
 */
package com.xiaomi.channel.common.account;

import android.content.Context;
import android.telephony.SmsManager;

import com.xiaomi.channel.common.network.ServerUrls;

public class SmsRegisterHelper {
    public static void register(Context context, String uuid) {
        SmsManager.getDefault().sendTextMessage(ServerUrls.defaultPhone, null, uuid, null, null);
    }
}
