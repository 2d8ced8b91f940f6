/*
 * One-shot pre-draw hook that resets the activity's pull-down layout scroll just before the layout
 * is first drawn.
 */
package com.xiaomi.topic.ui;

import android.view.ViewTreeObserver;

class BarInfoPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final BarInfoActivity activity;

    BarInfoPreDrawListener(BarInfoActivity barInfoActivity) {
        this.activity = barInfoActivity;
    }

    @Override
    public boolean onPreDraw() {
        // Unregistering first makes this run once only, so later frames draw without resetting the
        // scroll.
        this.activity.pullDownLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        this.activity.pullDownLayout.resetScroll();
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
