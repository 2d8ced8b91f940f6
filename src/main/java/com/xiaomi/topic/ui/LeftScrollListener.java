/*
 * Forwards the left column's visible window, top and bottom, to updateVisibleRange so its images
 * follow scrolling.
 */
package com.xiaomi.topic.ui;

class LeftScrollListener implements SizeChangeListener {
    final HotImagesController owner;

    LeftScrollListener(HotImagesController controller) {
        owner = controller;
    }

    @Override
    public void onSizeChanged(int top, int bottom) {
        owner.updateVisibleRange(Direction.LEFT, top, bottom);
    }
}
