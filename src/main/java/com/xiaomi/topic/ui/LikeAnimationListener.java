/*
 * Animation listener that, when a LikeAnimationView animation ends, hides the view's like image,
 * clears its running flag and then fires the view's optional finish listener.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.view.animation.Animation;

class LikeAnimationListener
        implements android.view.animation.Animation.AnimationListener {

    final LikeAnimationView view;

    LikeAnimationListener(LikeAnimationView likeanimationview) {
        super();
        view = likeanimationview;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.likeImage.setVisibility(View.INVISIBLE);
        // running is reset before the listener is called, so a listener that starts the animation
        // again sees the view as idle.
        view.running = false;
        if (view.listener != null) {
            view.listener.onAnimationFinished();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
