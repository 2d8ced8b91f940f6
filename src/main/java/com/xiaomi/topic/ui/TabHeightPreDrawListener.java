/*
 * Records classifyView's measured height as the activity's tabHeight on the first pre-draw pass
 * that sees a nonzero height, for ContentLayoutPreDrawListener to subtract.
 */
package com.xiaomi.topic.ui;

import android.view.ViewTreeObserver;

class TabHeightPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PersonalPageActivity activity;

    TabHeightPreDrawListener(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        if (this.activity.tabHeight == 0) {
            this.activity.tabHeight = this.activity.classifyView.getMeasuredHeight();
        }
        return true;
    }
}
