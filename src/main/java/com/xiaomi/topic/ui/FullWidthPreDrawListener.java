/*
 * One-shot pre-draw hook that makes a bar's image square by setting its height to its measured
 * width.
 */
package com.xiaomi.topic.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class FullWidthPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final TopicNegavitorActivity activity;
    final BarItemHolder view;

    FullWidthPreDrawListener(TopicNegavitorActivity activity, BarItemHolder view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        int width = this.view.image.getWidth();
        // Skipped when the image is already square. For example, width 240 and height 180 becomes
        // 240 by 240.
        if(width != this.view.image.getHeight()) {
            ViewGroup.LayoutParams layoutParams = this.view.image.getLayoutParams();
            layoutParams.height = width;
            this.view.image.setLayoutParams(layoutParams);
        }

        // Removed after the first pass so later draws keep the size; returning true lets this
        // frame proceed.
        this.view.image.getViewTreeObserver().removeOnPreDrawListener(((ViewTreeObserver.OnPreDrawListener)this));
        return true;
    }
}
