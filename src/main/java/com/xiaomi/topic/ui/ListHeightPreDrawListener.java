/*
 * Pre-draw listener that keeps songPostList's height equal to songContentList's measured height
 * minus lastVisibleIndex, once the first measurements exist.
 */
package com.xiaomi.topic.ui;

import android.view.ViewTreeObserver;
import android.widget.AbsListView;

class ListHeightPreDrawListener implements  ViewTreeObserver.OnPreDrawListener {
    final PostDetailActivity activity;

    ListHeightPreDrawListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // A scrollPosition of 0 skips resizing; KgeMeasureListener sets it on its first pass.
        if (activity.scrollPosition > 0) {
            // pendingAction holds the last seen content height, so layout is redone only when it
            // changes; e.g. height 1200 with lastVisibleIndex 300 gives a post list height of 900.
            if (activity.songContentList.getMeasuredHeight() != activity.pendingAction) {
                activity.pendingAction = activity.songContentList.getMeasuredHeight();
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) activity.songPostList.getLayoutParams();
                activity.topVisiblePosition = activity.pendingAction - activity.lastVisibleIndex;
                layoutParams.height = activity.topVisiblePosition;
                activity.songPostList.setLayoutParams(layoutParams);
                activity.songPostList.requestLayout();
                activity.scrollToTargetOnce();
            }
        }
        return true;
    }
}
