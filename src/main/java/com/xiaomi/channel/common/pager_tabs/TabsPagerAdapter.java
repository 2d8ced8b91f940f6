/*
 * Keeps a TabHost and a ViewPager in step. The constructor registers the adapter as the TabHost's
 * tab-change listener and as the pager's adapter and page-change listener. A tab click then moves
 * the pager, and a swipe selects the matching tab. Pages are built on demand from the TabInfo
 * entries in items, using the tab index as the page position.
 */
package com.xiaomi.channel.common.pager_tabs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * Helper class that connects a ViewPager with its associated TabHost.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
        TabHost.OnTabChangeListener {
    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    /**
     * Raw list of TabInfo entries. getItem casts each entry, so anything else stored here fails at
     * that cast. The order must match the TabHost's tab order, since both sides use the same
     * index.
     */
    private final ArrayList items = new ArrayList();

    public TabsPagerAdapter(FragmentActivity activity, TabHost tabHost,
            ViewPager pager) {
        super(activity.getSupportFragmentManager());
        context = activity;
        this.tabHost = tabHost;
        viewPager = pager;
        this.tabHost.setOnTabChangedListener(this);
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = (TabInfo) items.get(position);
        // Builds the fragment by class name, so the class needs a public no-argument constructor.
        // The args Bundle becomes the new fragment's arguments.
        return Fragment.instantiate(context, info.fragmentClass.getName(),
                info.args);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void onTabChanged(String tabId) {
        int position = tabHost.getCurrentTab();
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Block descendant focus while switching tabs so the TabHost
        // does not pull focus out of the ViewPager.
        TabWidget widget = tabHost.getTabWidget();
        // The old focusability is saved here so it can be put back once the tab has switched.
        int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
