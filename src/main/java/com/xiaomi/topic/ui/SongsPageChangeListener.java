package com.xiaomi.topic.ui;

import android.support.v4.view.bk;

/**
 * 页面切换
 */
class SongsPageChangeListener implements bk {
    final MibaSongsTabActivity activity;

    SongsPageChangeListener(final MibaSongsTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(
            int position,
            float positionOffset,
            int positionOffsetPixels) {
    }

    /**
     * Only this callback does work, passing the position to activity.selectTab; the other two are
     * empty.
     */
    @Override
    public void a_(int position) {
        activity.selectTab(position);
    }

    @Override
    public void b_(int undefined) {
    }
}
