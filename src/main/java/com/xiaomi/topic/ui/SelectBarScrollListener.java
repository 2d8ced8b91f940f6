/*
 * Drives paging and image loading for SelectBarActivity's list. Reaching the end triggers
 * loadMore, and image loading pauses during flings and resumes in every other scroll state.
 */
package com.xiaomi.topic.ui;

import android.widget.AbsListView;

class SelectBarScrollListener implements AbsListView.OnScrollListener {

  final SelectBarActivity activity;
  
  SelectBarScrollListener(SelectBarActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Requiring firstVisibleItem > 0 keeps a list that fits on one screen from requesting more.
    // onScroll fires repeatedly, so loadMore can be called many times while the end stays visible.
    if (firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem > 0) {
      activity.loadMore();
    }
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
