/*
 * Forwards the index of the newly selected ViewPager page to the activity's selectTab; scroll
 * progress and scroll state callbacks do nothing.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.ViewPager;

class RemenPageChangeListener implements ViewPager.OnPageChangeListener {
    final MibaRemenActivity activity;

    RemenPageChangeListener(final MibaRemenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
