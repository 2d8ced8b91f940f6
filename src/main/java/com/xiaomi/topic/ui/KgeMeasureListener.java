/*
 * Pre-draw listener that records the song detail view's measurements the first time a draw happens
 * after measuring.
 */
package com.xiaomi.topic.ui;

import android.view.ViewTreeObserver;

import com.xiaomi.topic.R;

class KgeMeasureListener implements ViewTreeObserver.OnPreDrawListener {
    final PostDetailActivity activity;

    KgeMeasureListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // A scrollPosition of 0 marks "not yet measured"; the first pass stores the measured
        // height and sets lastVisibleIndex to the minimal height plus the top-margin dimension.
        if (activity.scrollPosition == 0) {
            activity.scrollPosition = activity.songDetailView.getMeasuredHeight();
            activity.lastVisibleIndex = activity.songDetailView
                    .getMinimalHeight()
                    + activity.getResources()
                            .getDimensionPixelSize(
                                    R.dimen.post_detail_activity_non_kge_post_top_margin);
        }
        // Returning true lets every draw go ahead.
        return true;
    }
}
