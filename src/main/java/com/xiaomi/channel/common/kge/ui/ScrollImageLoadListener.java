/*
 * Pauses the LocalWorksListPage image loader while the list is flinging. It resumes loading on any
 * other scroll state, idle or touch scrolling, so images load only once scrolling slows.
 */
package com.xiaomi.channel.common.kge.ui;

import android.widget.AbsListView;

class ScrollImageLoadListener implements AbsListView.OnScrollListener {

    final LocalWorksListPage page;
    ScrollImageLoadListener(LocalWorksListPage a) {
        page = a;
    }
 
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (state == SCROLL_STATE_FLING) {
        	page.imageLoader.pauseLoading();
        } else {
        	page.imageLoader.resumeLoading();
        }
    }

}
