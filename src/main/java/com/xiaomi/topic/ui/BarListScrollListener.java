/*
 * Pauses the activity's image loader while its list flings and resumes it on every other scroll
 * state; scroll positions are ignored.
 */
package com.xiaomi.topic.ui;

import android.widget.AbsListView;

class BarListScrollListener implements AbsListView.OnScrollListener {
    final BarInfoActivity activity;

    BarListScrollListener(BarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 2 is AbsListView's SCROLL_STATE_FLING, so idle and touch scrolling both resume loading.
        if (scrollState == 2) {
            this.activity.imageLoader.pause();
        } else {
            this.activity.imageLoader.resume();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }
}
