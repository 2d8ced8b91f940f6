/*
 * Keeps the accompaniment selector's tabs in step with its ViewPager: when a page becomes
 * selected, its index goes to the activity's selectTab, and scroll callbacks are ignored.
 */
package com.xiaomi.channel.common.kge.ui;

import android.support.v4.view.ViewPager;

class AccompanyPageChangeListener implements ViewPager.OnPageChangeListener {
    final UserCustomAccompanySelectorActivity activity;

    AccompanyPageChangeListener(UserCustomAccompanySelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position is passed unchanged, so page 1 selects tab 1; the tab order has to match
        // the pager's page order.
        this.activity.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int value) {
    }
}
