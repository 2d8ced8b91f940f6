/*
 * Pre-draw listener that does nothing and returns true, so it never cancels a draw.
 */
package com.xiaomi.topic.ui;

import android.view.ViewTreeObserver;

class NoOpPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PostDetailActivity activity;

    NoOpPreDrawListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        return true;
    }
}
