package com.xiaomi.topic.ui;

import android.support.v4.view.bk;

/**
 * Only a_ does work, passing the position to activity.selectTab; the others are empty.
 */
class RemenPageChangeListener implements bk {
    final MibaRemenActivity activity;

    RemenPageChangeListener(final MibaRemenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void a_(int position) {
        activity.selectTab(position);
    }

    @Override
    public void b_(int arg0) {
    }
}
