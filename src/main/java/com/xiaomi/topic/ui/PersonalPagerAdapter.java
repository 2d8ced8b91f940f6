/*
 * Serves the personal page's four pager pages from views the activity already holds: 0 is
 * listView, 1 the feed controller's view, 2 the song controller's content view and 3 profileView.
 * Each view doubles as its own page key, so pages are attached and detached rather than built or
 * destroyed.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class PersonalPagerAdapter extends PagerAdapter {
    final PersonalPageActivity activity;

    PersonalPagerAdapter(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        // Each view is removed before it is added, so a view still attached from an earlier
        // instantiate is not added twice; positions outside 0 to 3 return null.
        if (position == 0) {
            v = this.activity.listView;
            container.removeView(v);
            container.addView(v);
        } else if (position == 3) {
            v = this.activity.profileView;
            container.removeView(v);
            container.addView(v);
        } else if (position == 2) {
            v = this.activity.songController.getContentView();
            container.removeView(v);
            container.addView(v);
        } else if (position == 1) {
            v = this.activity.feedController.getView();
            container.removeView(v);
            container.addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = null;
        if (position == 0) {
            v = this.activity.listView;
        } else if (position == 3) {
            v = this.activity.profileView;
        } else if (position == 2) {
            v = this.activity.songController.getContentView();
        } else if (position == 1) {
            v = this.activity.feedController.getView();
        }
        // The views stay owned by the activity, so detaching here lets a later instantiateItem
        // reattach the same instance.
        if (v != null) {
            container.removeView(v);
        }
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Identity matches because instantiateItem returns the page view itself.
        return view == obj;
    }
}
