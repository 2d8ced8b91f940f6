/*
 * Keeps ChooseAccompanyActivity's tab selection in step with the ViewPager and reports each
 * selected page to the KgeManager callback under one event key per position.
 */
package com.xiaomi.channel.common.kge.ui;

import android.support.v4.view.ViewPager;

import com.xiaomi.channel.common.kge.KgeManager;

class PageChangeListener
    implements ViewPager.OnPageChangeListener
{

    final ChooseAccompanyActivity activity;

    PageChangeListener(ChooseAccompanyActivity chooseaccompanyactivity)
    {
        activity = chooseaccompanyactivity;
    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public void onPageSelected(int i)
    {
        activity.selectTab(i);
        // Positions 0 to 4 each have their own key. Any other position leaves s null, and null is
        // what gets reported.
        String s = null;
        if(i == 0)
            s = "and_kge_recomment";
        else
        if(i == 1)
            s = "and_kge_new";
        else
        if(i == 2)
            s = "and_kge_starMan";
        else
        if(i == 3)
            s = "and_kge_starWoman";
        else
        if(i == 4)
            s = "and_kge_starBand";
        KgeManager.getCallback().onUpdate(activity.context, s);
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
    }
}
