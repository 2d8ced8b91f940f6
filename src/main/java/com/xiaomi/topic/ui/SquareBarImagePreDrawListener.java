/*
 * One-shot pre-draw listener that makes an ImageView square by setting its height to its current
 * width.
 */
package com.xiaomi.topic.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class SquareBarImagePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PersonalBarListAdapter adapter;
    final ImageView view;

    SquareBarImagePreDrawListener(PersonalBarListAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.view = imageView;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first, so it runs once per bind.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        // Only the height changes; a view that is already square draws unchanged in this frame.
        if (this.view.getWidth() != this.view.getHeight()) {
            ViewGroup.LayoutParams p = this.view.getLayoutParams();
            // E.g. width 150 and height 120 set the height to 150. Returning false cancels this
            // frame, so the resized view draws on the next pass.
            p.height = this.view.getWidth();
            this.view.setLayoutParams(p);
            return false;
        }
        return true;
    }
}
