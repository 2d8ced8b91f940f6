/*
 * Records the profile root's measured height as the activity's headerHeight on the first pre-draw
 * pass that sees a nonzero height.
 */
package com.xiaomi.topic.ui;

import android.view.ViewTreeObserver;

class HeaderHeightPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PersonalPageActivity activity;

    HeaderHeightPreDrawListener(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        if (this.activity.headerHeight == 0) {
            this.activity.headerHeight = this.activity.profileRoot.getMeasuredHeight();
        }
        return true;
    }
}
