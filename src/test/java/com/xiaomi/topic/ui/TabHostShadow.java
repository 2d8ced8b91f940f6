/*
 * Replaces Robolectric's TabHost shadow for tests that list it in their configuration. addTab
 * records each spec in its own list alongside the base shadow. setCurrentTab looks the spec up in
 * that list by index, so both must see tabs in the same order. show builds the tab's activity and
 * swaps its window into the content frame, leaving it in current for tests to reach.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost shadow keeps the tabs in a list and puts their indicators on the host; the
 * framework's own tab host starts tab activities through LocalActivityManager, which Robolectric
 * can't run. This shadow puts the indicators on the TabWidget and shows the current tab's activity
 * (built by Robolectric, its window's decor view put in the tab content frame in a view of that activity, as LocalActivityManager does).
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
    @RealObject
    TabHost host;

    @Implementation
    @Override
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        // The base shadow's own list is not used for lookup here; specs gives setCurrentTab index
        // access in the order the tabs were added.
        specs.add(spec);
        View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
        if (indicator != null) {
            // The indicator is taken off the host before it is added to the TabWidget, because a
            // view can have only one parent.
            host.removeView(indicator);
            // Zero width with weight 1 shares the widget's width equally among the indicators,
            // e.g. four tabs on a 480-pixel row get 120 pixels each.
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            getTabWidget().addView(indicator);
        }
        // The tab is shown at once when the host has no current tab yet, or when the spec just
        // added is already the current one.
        if (getCurrentTab() < 0 || getCurrentTabSpec() == spec) {
            show(spec);
        }
    }

    @Implementation
    @Override
    protected void setCurrentTab(int index) {
        // as the framework does: the tab's content first, then the tab-change listener
        if (index >= 0 && index < specs.size()) {
            show(specs.get(index));
        }
        // The base call runs after show, so a tab-change listener already finds the new tab's
        // activity in the frame.
        super.setCurrentTab(index);
    }

    private final java.util.List<TabHost.TabSpec> specs = new java.util.ArrayList<>();

    @Implementation
    protected FrameLayout getTabContentView() {
        // The frame is looked up in the activity that owns the host, which requires the host's
        // context to be that Activity.
        return ((Activity) host.getContext()).findViewById(android.R.id.tabcontent);
    }

    /** The activity shown in the content frame. */
    public Activity current;

    private void show(TabHost.TabSpec spec) {
        // Only intent content is handled; a null spec, a spec without an intent, or an intent
        // without a component leaves the frame as it is.
        Intent intent = spec == null ? null : ((ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        if (intent == null || intent.getComponent() == null) {
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The activity is driven through create, start, postCreate and resume, but not made
            // visible, since its decor view is placed in the host's frame instead of its own
            // window.
            current = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
        } catch (ClassNotFoundException e) {
            // A component naming a class that can't be loaded is a setup error, so it fails loudly
            // instead of showing an empty tab.
            throw new IllegalStateException(e);
        }
        FrameLayout frame = getTabContentView();
        // The previous tab's view is removed first, so the frame only ever holds the current tab.
        frame.removeAllViews();
        FrameLayout holder = new FrameLayout(current);
        // The decor view is wrapped in a FrameLayout created in the tab activity's own context
        // before it goes into the frame.
        holder.addView(current.getWindow().getDecorView());
        frame.addView(holder);
    }
}
