/*
 * Serves the selector's two tabs from views held by the activity's local and network panels, and
 * adds or removes those views as the pager asks.
 */
package com.xiaomi.channel.common.kge.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class CustomAccompanyPagerAdapter extends PagerAdapter {
    final UserCustomAccompanySelectorActivity activity;

    CustomAccompanyPagerAdapter(UserCustomAccompanySelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // There are always two pages: 0 is the local panel and 1 the network panel.
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (position == 0) {
            view = this.activity.localTabPanel.getView();
        } else if (position == 1) {
            view = this.activity.networkTabPanel.getView();
        }
        // The panels' long-lived views are reused rather than inflated here. destroyItem only
        // detaches them.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key.
        return view == object;
    }
}
