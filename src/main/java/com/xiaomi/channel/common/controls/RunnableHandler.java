/*
 * Lets any thread queue work for the main thread by sending a message.
 */
package com.xiaomi.channel.common.controls;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs the Runnable of each message 1000 on the UI thread. */
class RunnableHandler extends Handler {
    RunnableHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Other what values are dropped; obj must hold a Runnable or the cast throws.
        if (msg.what == 1000) ((Runnable) msg.obj).run();
    }
}
