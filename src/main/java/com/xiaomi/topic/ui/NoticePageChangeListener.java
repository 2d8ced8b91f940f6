/*
 * Keeps NoticeActivity's tab selection in step with the pager: each page the user settles on is
 * passed to selectTab with the same index, and scrolling events are ignored.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.ViewPager;

class NoticePageChangeListener implements ViewPager.OnPageChangeListener {
    final NoticeActivity activity;

    NoticePageChangeListener(NoticeActivity noticeActivity) {
        this.activity = noticeActivity;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
