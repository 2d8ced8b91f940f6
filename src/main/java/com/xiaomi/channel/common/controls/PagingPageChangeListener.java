package com.xiaomi.channel.common.controls;

import android.support.v4.view.ViewPager;

/**
 * Forwards ViewPager page selection to a HorizontalPagingControl. It refreshes the page indicators
 * when they are shown, then notifies the control's PageListener if one is set; scroll callbacks
 * are ignored.
 */
class PagingPageChangeListener implements ViewPager.OnPageChangeListener {
    PagingPageChangeListener(HorizontalPagingControl control) {
        this.control = control;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        if (control.showIndicator) {
            control.updateIndicators();
        }

        if (control.pageChangeListener != null) {
            control.pageChangeListener.onPageSelected(arg0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    final HorizontalPagingControl control;
}
