/*
 * Tells the images tab activity which page the ViewPager settled on by calling selectTab with that
 * index; scroll progress and scroll state changes are ignored.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.ViewPager;

class ImagesTabPageChangeListener implements ViewPager.OnPageChangeListener {
    final MibaImagesTabActivity activity;

    ImagesTabPageChangeListener(final MibaImagesTabActivity activity) {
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
    public void onPageScrollStateChanged(int undefined) {
    }
}
