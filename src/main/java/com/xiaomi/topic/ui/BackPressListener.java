/*
 * Swipe listener that treats a left swipe as pressing back on the post detail screen and ignores
 * right swipes.
 */
package com.xiaomi.topic.ui;

class BackPressListener implements SwipeListener {
    final PostDetailActivity activity;

    BackPressListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeLeft() {
        activity.onBackPressed();
    }
}
