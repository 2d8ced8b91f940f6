/*
 * Runs the Runnable carried in a message's obj field on the handler's looper, which lets
 * ImageAnimator schedule delayed view clearing.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.os.Handler;
import android.os.Message;

class AnimatorHandler extends Handler
{
    AnimatorHandler(ImageAnimator animator)
    {
        this.animator = animator;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Messages without a Runnable payload are ignored.
        if (msg.obj instanceof Runnable)
        {
            Runnable task = (Runnable)msg.obj;
            task.run();
        }
    }

    final ImageAnimator animator;
}
