/*
 * Handler that drives LikeAnimationView one step at a time: message 1000 calls animateStep on the
 * view.
 */
package com.xiaomi.topic.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class LikeAnimationHandler extends Handler {

    /**
     * The view is held only weakly, so queued messages don't keep a released view alive.
     */
    private WeakReference<LikeAnimationView> viewRef;

    public LikeAnimationHandler(LikeAnimationView likeanimationview) {
        viewRef = new WeakReference<LikeAnimationView>(likeanimationview);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        default:
            break;

        case 1000:
            LikeAnimationView likeanimationview = viewRef.get();
            // Once the view has been collected the message is dropped and no step runs.
            if (likeanimationview != null) {
                likeanimationview.animateStep();
                return;
            }
            break;
        }
    }
}
