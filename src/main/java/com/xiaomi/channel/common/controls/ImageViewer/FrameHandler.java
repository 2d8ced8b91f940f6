/*
 * Main-thread Handler for the decoder's messages. On code 1 it takes the decoded batch, appends it
 * to the owning drawable, and asks for another frame only if the append succeeded. Other codes do
 * nothing.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FrameHandler extends Handler {
    final FrameAnimationDrawable owner;

    FrameHandler(FrameAnimationDrawable drawable, Looper looper) {
        super(looper);
        this.owner = drawable;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                GifFrame result = this.owner.loader.takeFrame();
                if (this.owner.appendFrames(result)) {
                    this.owner.requestNextFrame();
                }
            default:
        }
    }
}
