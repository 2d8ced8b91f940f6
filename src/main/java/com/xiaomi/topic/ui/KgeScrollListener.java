/*
 * Scroll listener that collapses the song detail view to minimal mode as soon as the user starts
 * dragging the list; scroll position updates are ignored.
 */
package com.xiaomi.topic.ui;

import android.widget.AbsListView;

import com.xiaomi.channel.common.kge.ui.DetailMode;

class KgeScrollListener implements AbsListView.OnScrollListener {
    final PostDetailActivity activity;

    KgeScrollListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // Only the touch-scroll state acts; fling and idle states leave the mode unchanged.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            activity.songDetailView.setDetailMode(DetailMode.MinimalDetail);
        }
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
