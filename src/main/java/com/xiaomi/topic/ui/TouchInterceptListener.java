/*
 * Decides for each touch event on the post detail screen whether the gesture is handled here
 * (true) or passed on (false). It keeps the last touch point across calls. ACTION_DOWN records
 * that point, and each accepted move replaces it, so the next move is measured from the previous
 * one.
 */
package com.xiaomi.topic.ui;

import android.view.MotionEvent;

import com.xiaomi.channel.common.kge.ui.DetailMode;
import com.xiaomi.topic.R;

class TouchInterceptListener implements TouchListener {
    final PostDetailActivity activity;
    /**
     * Last recorded touch point, shared between down and move events.
     */
    private float downX;
    private float downY;

    TouchInterceptListener(PostDetailActivity activity) {
        this.activity = activity;
        this.downX = 0.0f;
        this.downY = 0.0f;
    }

    @Override
    public boolean handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Only in middle detail mode are taps that land on the player control view passed
                // on.
                if (activity.songDetailView.getDetailMode() == DetailMode.MiddleDetail) {
                    int[] location = new int[2];
                    activity.songDetailView.getControlView().getLocationOnScreen(location);
                    // Touches inside the player controls are not intercepted
                    if (downX >= location[0]
                            && downX < (location[0] + activity.songDetailView.getControlView()
                                    .getMeasuredWidth())
                            && downY >= location[1]
                            && downY < (location[1] + activity.songDetailView.getControlView()
                                    .getMeasuredHeight())) {
                        return false;
                    }
                }
                break;
            // 2 is the value of MotionEvent.ACTION_MOVE.
            case 2:
                float moveX = ev.getX();
                float moveY = ev.getY();
                // Mostly horizontal moves are passed on; e.g. dx 30 and dy 10 return false.
                if (Math.abs(downX - moveX) > Math.abs(downY - moveY)) {
                    return false;
                }
                // Finger moving up: passed on once the first content child's top is at or above
                // minus its height, plus the top margin, the minimal header height and 1.
                if (moveY < downY) {
                    if (activity.songContentList.getChildAt(0).getTop() <= (0 - activity.songContentList.getChildAt(
                            0).getMeasuredHeight())
                            + activity.getResources()
                                    .getDimensionPixelSize(
                                            R.dimen.post_detail_activity_non_kge_post_top_margin)
                            + activity.songDetailView.getMinimalHeight() + 1) {
                        return false;
                    }
                } else if (activity.songPostList.getFirstVisiblePosition() > 0
                        || activity.songContentList.getFirstVisiblePosition() <= 0
                        && activity.songContentList.getChildAt(0).getTop() >= 0) {
                    // Reached when the finger moves down or stays level. It passes on if the post
                    // list is past its first row, or if the content list is at its first position
                    // with its first child's top at or below the list top (&& binds before ||).
                    return false;
                }
                // Only accepted moves update the reference point.
                downX = moveX;
                downY = moveY;
                break;
            default:
                break;
        }
        // Down events outside the controls, accepted moves and every other action return true.
        return true;
    }
}
