package com.xiaomi.channel.common.kge.ui;

import android.support.v4.view.bk;

class AccompanyPageChangeListener implements bk {
    final UserCustomAccompanySelectorActivity activity;

    AccompanyPageChangeListener(UserCustomAccompanySelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position, float offset, int offsetPixels) {
    }

    /**
     * Of the three callbacks, only this one does work: it passes the position to selectTab.
     */
    @Override
    public void a_(int position) {
        this.activity.selectTab(position);
    }

    @Override
    public void b_(int value) {
    }
}
