/*
 * Requests the next page once each time the scroll window reaches the content's bottom, and
 * throttles image loading while scrolling.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.Fan;

class BottomScrollListener implements SizeChangeListener {
    final HotImagesController owner;

    BottomScrollListener(HotImagesController controller) {
        owner = controller;
    }

    @Override
    public void onSizeChanged(int top, int bottom) {
        // Reaching the bottom triggers at most one load until the window leaves it again; the
        // cursor is the last item's createdTime, and nothing loads once 150 items are held.
        if (bottom >= owner.scrollChild.getHeight()) {
            if (!owner.atBottom) {
                owner.atBottom = true;
                if (owner.items.isEmpty()) {
                    owner.loadMore(0L);
                } else if (owner.items.size() < 150) {
                    owner.loadMore(((Fan) owner.items.get(owner.items.size() - 1)).createdTime);
                }
            }
        } else {
            owner.atBottom = false;
        }
        // Dropping the pending resume first means images resume only 100 ms after the last scroll
        // event.
        owner.handler.removeMessages(2);
        owner.handler.sendEmptyMessage(1);
        owner.handler.sendEmptyMessageDelayed(2, 100L);
    }
}
