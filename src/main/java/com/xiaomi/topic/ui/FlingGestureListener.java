/*
 * Turns fling gestures into left or right swipe callbacks, ignoring mostly vertical flings and
 * flings that are too short or too slow.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    Context context;
    SwipeListener listener;
    /**
     * Thresholds in pixels and pixels per second; both are compared with a strict greater-than.
     */
    final int minDistance = 100;
    final int minVelocity = 200;

    public FlingGestureListener(Context c, SwipeListener l) {
        super();
        context = c;
        listener = l;
    }

    /**
     * 参数解释：
     * e1：第1个ACTION_DOWNMotionEvent
     * e2：最后一个ACTION_MOVEMotionEvent
     * velocityX：X轴上的移动速度，像素/秒
     * velocityY：Y轴上的移动速度，像素/秒
     * 触发条件 ：
     * X轴的坐标位移大于minDistance，且移动速度大于minVelocity个像素/秒
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        // If either event is null, no swipe is reported.
        if (e1 != null && e2 != null) {
            // Example: a fling from x=400 to x=250 with velocityX -800 and velocityY 300 passes
            // this check. It moves 150 > 100 px left and is fast enough, so onSwipeLeft fires.
            if (Math.abs(velocityX) >= Math.abs(velocityY)) { // 忽略垂直方向的滑动
                if (e1.getX() - e2.getX() > minDistance && Math.abs(velocityX) > minVelocity) { // Fling left
                    result = true;
                    if (listener != null) {
                        listener.onSwipeLeft();
                    }
                } else if (e2.getX() - e1.getX() > minDistance && Math.abs(velocityX) > minVelocity) { // Fling right
                    result = true;
                    if (listener != null) {
                        listener.onSwipeRight();
                    }
                }
            }
        }
        // Returns true only when a swipe matched, even if no listener is set.
        return result;
    }

}
