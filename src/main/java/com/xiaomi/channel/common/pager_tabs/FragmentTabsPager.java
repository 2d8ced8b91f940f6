/*
 * Base activity that inflates a layout with a TabHost and a ViewPager and hands both to a
 * TabsPagerAdapter, which keeps them in step. Subclasses inherit the three fields set in onCreate.
 * The current tab tag is written to the saved state under the key "tab".
 */
package com.xiaomi.channel.common.pager_tabs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;

public abstract class FragmentTabsPager extends FragmentActivity {

    TabHost tabHost;
    ViewPager viewPager;
    TabsPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.fragment_tabs_pager);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before any tab is added, because this TabHost is found by id rather
        // than created by a TabActivity.
        tabHost.setup();

        viewPager = (ViewPager) findViewById(IdRes.view_pager);

        pagerAdapter = new TabsPagerAdapter(this, tabHost, viewPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", tabHost.getCurrentTabTag());
    }
}
