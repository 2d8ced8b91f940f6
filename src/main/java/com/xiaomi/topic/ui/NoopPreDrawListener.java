/*
 * Pre-draw listener that changes nothing and always returns true, so every draw proceeds.
 */
package com.xiaomi.topic.ui;

import android.view.ViewTreeObserver;

class NoopPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PersonalPageActivity activity;

    NoopPreDrawListener(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        return true;
    }
}
