/*
 * Supplies NoticeActivity's tab pages to its ViewPager, using the activity's existing views as the
 * pages themselves.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class NoticePagerAdapter extends PagerAdapter {
    final NoticeActivity activity;

    NoticePagerAdapter(NoticeActivity noticeActivity) {
        this.activity = noticeActivity;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // Position 0 is the friend list, 1 the message layout, and any other position the system
        // list.
        ViewGroup page = position == 0 ? this.activity.friendListView : position == 1 ? this.activity.messageLayout : this.activity.systemListView;
        viewGroup.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page view is its own key, so identity decides the match.
        return view == obj;
    }

    @Override
    public int getCount() {
        return this.activity.tabIds.length;
    }
}
