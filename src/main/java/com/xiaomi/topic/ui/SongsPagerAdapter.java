/*
 * Supplies the songs tab ViewPager with two fixed pages, the activity's hotTab view at 0 and
 * newSongsController view at 1. It adds each view to the container when the pager instantiates it
 * and removes it when the pager destroys it.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class SongsPagerAdapter extends PagerAdapter {
    final MibaSongsTabActivity activity;

    SongsPagerAdapter(final MibaSongsTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View result = null;
        if (position == 0) {
            result = activity.hotTab.getView();
        } else if (position == 1) {
            result = activity.newSongsController.getView();
        }

        container.addView(result);
        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the views themselves, so identity comparison matches them.
        return view == object;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
