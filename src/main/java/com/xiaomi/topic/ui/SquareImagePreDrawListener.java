/*
 * Pre-draw hook that keeps an image view square by matching its height to its width whenever the
 * two differ.
 */
package com.xiaomi.topic.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class SquareImagePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final CreatedTopicActivity activity;
    final ImageView view;
    SquareImagePreDrawListener(CreatedTopicActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }
    @Override
    public boolean onPreDraw() {
        int w = view.getWidth();
        if (w != view.getHeight()) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = w;
            view.setLayoutParams(lp);
        }
        // It stays registered, so the check repeats before each draw; returning true never cancels
        // the current frame.
        return true;
    }
}
