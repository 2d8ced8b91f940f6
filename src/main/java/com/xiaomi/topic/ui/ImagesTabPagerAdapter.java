/*
 * Supplies the images tab ViewPager with two fixed pages, the activity's hotController view at 0
 * and newController view at 1. It adds each view to the container when the pager instantiates it
 * and removes it when the pager destroys it.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class ImagesTabPagerAdapter extends PagerAdapter {
    final MibaImagesTabActivity activity;

    ImagesTabPagerAdapter(final MibaImagesTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View result = null;
        if (position == 0) {
            result = activity.hotController.getView();
        } else if (position == 1) {
            result = activity.newController.getView();
        }
        container.addView(result);
        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object is the view itself, so identity comparison is enough to match a view to
        // its key.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
