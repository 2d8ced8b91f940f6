/*
 * Forwards the right column's visible window, top and bottom, to updateVisibleRange so its images
 * follow scrolling.
 */
package com.xiaomi.topic.ui;

class RightScrollListener implements SizeChangeListener {
    final HotImagesController owner;

    RightScrollListener(HotImagesController controller) {
        owner = controller;
    }

    @Override
    public void onSizeChanged(int top, int bottom) {
        owner.updateVisibleRange(Direction.RIGHT, top, bottom);
    }
}
