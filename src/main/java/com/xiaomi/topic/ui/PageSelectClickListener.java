/*
 * Switches to the tab at pageIndex on click. A click on the tab already shown returns early, so
 * selectTab is not run again.
 */
package com.xiaomi.topic.ui;

import android.view.View;

/**
 * Tab 点击监听。
 */
class PageSelectClickListener implements View.OnClickListener {

    final PersonalPageActivity activity;
    final int pageIndex;

    PageSelectClickListener(PersonalPageActivity activity, int pageIndex) {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentTab == pageIndex) {
            return;
        }
        activity.selectTab(pageIndex);
    }

}
