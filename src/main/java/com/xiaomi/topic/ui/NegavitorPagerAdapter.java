/*
 * Supplies the navigator's two pages to a ViewPager: position 0 is the personal list and position
 * 1 is the category list. The pages are list views the activity already owns. instantiateItem adds
 * that view to the container and returns the view itself as the page key. That is why
 * isViewFromObject compares by identity and destroyItem only removes the view.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;

class NegavitorPagerAdapter extends PagerAdapter {
    final TopicNegavitorActivity activity;

    NegavitorPagerAdapter(TopicNegavitorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        boolean same = view == object ? true : false;
        return same;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        PullDownRefreshListView lv = null;
        if(position == 0) {
            lv = this.activity.personList;
        }
        else if(position == 1) {
            lv = this.activity.categoryList;
        }

        viewGroup.addView(((View)lv));
        return lv;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView(((View)object));
    }
}
