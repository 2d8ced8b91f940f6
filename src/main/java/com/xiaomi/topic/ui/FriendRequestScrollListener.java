/*
 * Pauses the friend request screen's image loader while the list is flinging and resumes it on any
 * other scroll state, so avatar loads wait until scrolling slows. onScroll does nothing.
 */
package com.xiaomi.topic.ui;

import android.widget.AbsListView;

class FriendRequestScrollListener implements AbsListView.OnScrollListener {

    final FriendRequestActivity activity;

    FriendRequestScrollListener(FriendRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            activity.imageLoader.pause();
        } else {
            activity.imageLoader.resume();
        }
        
    }

}
