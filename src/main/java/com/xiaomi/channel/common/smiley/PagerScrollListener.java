/*
 * Pauses the panel adapter's image loading during a fling and resumes it in every other scroll
 * state, so decoding does not compete with fast scrolling.
 */
package com.xiaomi.channel.common.smiley;

import android.widget.AbsListView;

class PagerScrollListener implements AbsListView.OnScrollListener {

    final SmileyPanel owner;

    PagerScrollListener(SmileyPanel owner) {
        this.owner = owner;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            owner.adapter.getImageLoader().pause();
        } else {
            owner.adapter.getImageLoader().resume();
        }
    }

    /**
     * Per-frame scroll positions are not needed, so this is left empty.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }
}
