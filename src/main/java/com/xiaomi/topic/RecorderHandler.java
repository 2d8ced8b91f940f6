/*
 * Passes every message to the handler of the VoiceRecorder's current listener. The listener is
 * looked up when each message is delivered, not when this handler is built.
 */
package com.xiaomi.topic;

import android.os.Handler;
import android.os.Message;

class RecorderHandler extends Handler {
    final VoiceRecorder voiceRecorder;

    RecorderHandler(VoiceRecorder voiceRecorder) {
        this.voiceRecorder = voiceRecorder;
    }

    @Override
    public void handleMessage(Message msg) {
        voiceRecorder.listener.getHandler().handleMessage(msg);
    }
}
