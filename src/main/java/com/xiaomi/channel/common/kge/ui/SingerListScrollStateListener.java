/*
 * Links the singer list's scroll state to its image loader. Loading is paused while the list
 * flings and resumed in every other state.
 */
package com.xiaomi.channel.common.kge.ui;

import android.widget.AbsListView;

final class SingerListScrollStateListener implements AbsListView.OnScrollListener {
    final SingerListView owner;

    SingerListScrollStateListener(SingerListView owner) {
        this.owner = owner;
    }

    /**
     * Left empty because only scroll state changes matter here, not positions or counts.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused only during a fling. Idle and touch scrolling resume it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            owner.imageLoader.pause();
        } else {
            owner.imageLoader.resume();
        }
    }
}
