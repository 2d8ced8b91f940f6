package com.xiaomi.topic.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.xiaomi.channel.common.utils.LogUtils;

public abstract class VerifyPhoneActivity$VerifcationCodeSmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                for (SmsMessage msg : msgs) {
                    String message = msg.getMessageBody();
                    if (message.contains("示例科技") || message.contains("米聊") || message.contains("MiTalk")) {
                        message = message.toLowerCase();
                        int pos = message.indexOf('：');
                        if (pos == -1) {
                            pos = message.indexOf(':');
                        }
                        if (pos >= 0) {
                            while (pos < message.length() && !Character.isDigit(message.charAt(pos))) {
                                ++pos;
                            }
                            int end = pos;
                            
                            while (end < message.length() && Character.isDigit(message.charAt(end))) {
                                ++end;
                            }
                           
                            if (end > pos) {
                                String code = message.substring(pos, end);
                                onCodeReceived(code);
                                return;
                            }
                        }
                        
                    }
                }
            } catch (Throwable e) {
                LogUtils.error(e);
            }
        }
    }
    
    public abstract void onCodeReceived(String code);
    
}
