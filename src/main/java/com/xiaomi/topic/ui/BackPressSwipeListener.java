/*
 * Maps a rightward swipe on the fling layout to the host activity's back action; leftward swipes
 * do nothing.
 */
package com.xiaomi.topic.ui;

class BackPressSwipeListener implements SwipeListener {
    final FlingFrameLayout layout;
    BackPressSwipeListener(FlingFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSwipeLeft() {

    }

    @Override
    public void onSwipeRight() {
        layout.activity.onBackPressed();
    }
}
