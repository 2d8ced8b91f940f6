/*
 * Callback pair for horizontal swipes, called by FlingGestureListener once a fling passes its
 * thresholds.
 */
package com.xiaomi.topic.ui;

interface SwipeListener {
    void onSwipeLeft();

    void onSwipeRight();
}
