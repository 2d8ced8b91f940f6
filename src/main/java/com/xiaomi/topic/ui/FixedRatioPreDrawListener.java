/*
 * One-shot pre-draw hook that sets a bar image's height to two thirds of its measured width, then
 * unregisters itself.
 */
package com.xiaomi.topic.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class FixedRatioPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final TopicNegavitorActivity activity;
    final BarItemHolder view;

    FixedRatioPreDrawListener(TopicNegavitorActivity activity, BarItemHolder view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        int width = this.view.image.getWidth();
        if(width != this.view.image.getHeight()) {
            ViewGroup.LayoutParams layoutParams = this.view.image.getLayoutParams();
            // Integer math: width 300 gives height 200, and width 301 gives 602 / 3 = 200.
            layoutParams.height = width * 2 / 3;
            this.view.image.setLayoutParams(layoutParams);
        }

        // Removing the listener makes it run once; returning true lets the current frame draw.
        this.view.image.getViewTreeObserver().removeOnPreDrawListener(((ViewTreeObserver.OnPreDrawListener)this));
        return true;
    }
}
