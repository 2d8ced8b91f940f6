/*
 * Decides whether a vertical drag should be taken over from the list's children by the ListView.
 * If a TouchListener is set, it decides alone whether to decline. Otherwise, on each move the list
 * declines gestures that are mostly horizontal, upward drags once scrolled past the first item,
 * and downward drags that ActionCallback refuses or that happen with the first row fully shown.
 * Any gesture not declined goes on to ListView's own interception.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PageListView extends ListView {

    /**
     * Position of the previous touch event; reset on ACTION_DOWN and after each accepted move.
     */
    private float startX = 0;
    private float startY = 0;

    private ActionCallback actionCallback;

    private TouchListener touchListener;

    public PageListView(Context context) {
        super(context);
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false leaves the gesture with the child views; only gestures that pass every check
     * reach the ListView default.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.touchListener != null) {
            // A listener returning true does not force interception; it only lets ListView's
            // default decide.
            if (!this.touchListener.handleTouch(ev)) {
                return false;
            }
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = ev.getX();
                    startY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x = ev.getX();
                    float y = ev.getY();

                    // For example, a move of 30 px across and 10 px down gives xGap 30 over yGap
                    // 10, so the list declines it.
                    float xGap = Math.abs(startX - x);
                    float yGap = Math.abs(startY - y);
                    if (xGap > yGap) {
                        return false;
                    }

                    // y below startY means the finger moved up on screen.
                    if (y < startY) {
                        if (getFirstVisiblePosition() >= 1) {
                            return false;
                        }
                    } else {
                        /**
                          * 判断listView有没有滑到最顶端
                          */
                        if (!actionCallback.canHandle()) {
                            return false;
                        }
                        if (getFirstVisiblePosition() <= 0) {
                            // A first row with top at or below 0 is fully shown, so the list
                            // cannot scroll further down and declines the drag.
                            if (getChildAt(0).getTop() >= 0) {
                                return false;
                            }
                        }
                    }
                    // Moving the baseline makes each later move compare against the latest point
                    // rather than the first touch.
                    startX = x;
                    startY = y;
                    break;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

}
