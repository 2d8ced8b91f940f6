/*
 * Supplies the five tab pages of ChooseAccompanyActivity to a ViewPager. A tab's root view is
 * added to the container when its position is created and removed on destroy, and the view itself
 * serves as the page key.
 */
package com.xiaomi.channel.common.kge.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class AccompanyPagerAdapter extends PagerAdapter
{

    final ChooseAccompanyActivity activity;

    AccompanyPagerAdapter(ChooseAccompanyActivity chooseaccompanyactivity)
    {
        activity = chooseaccompanyactivity;
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i)
    {
        View view = null;
        // Positions 0 to 4 map in order to the local, custom, popular, new and artist tab fields.
        if(i == 0)
            view = activity.localAccompanyTab.getRootView();
        else
        if(i == 1)
            view = activity.customAccompanyTab.getRootView();
        else
        if(i == 2)
            view = activity.popularAccompanyTab.getRootView();
        else
        if(i == 3)
            view = activity.newAccompanyTab.getRootView();
        else
        if(i == 4)
            view = activity.artistAccompanyTab.getRootView();
        viewgroup.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        viewgroup.removeView((View)obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        // Identity works here because instantiateItem returns the very view it added.
        return view == obj;
    }

    @Override
    public int getCount()
    {
        return 5;
    }
}
