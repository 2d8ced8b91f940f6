/*
 * Passes the index of the newly selected ViewPager page to the songs tab activity's selectTab,
 * while scroll progress and scroll state callbacks do nothing.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.ViewPager;

/**
 * 页面切换
 */
class SongsPageChangeListener implements ViewPager.OnPageChangeListener {
    final MibaSongsTabActivity activity;

    SongsPageChangeListener(final MibaSongsTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(
            int position,
            float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int undefined) {
    }
}
