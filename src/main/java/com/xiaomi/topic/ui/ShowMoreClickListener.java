/*
 * Loads the next page when the footer is tapped: the first page when empty, else the page after
 * the last item's createdTime, and nothing once 150 items are held.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.data.Fan;

class ShowMoreClickListener implements View.OnClickListener {
    final HotImagesController owner;

    ShowMoreClickListener(HotImagesController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        if (owner.items.isEmpty()) {
            owner.loadMore(0L);
            return;
        }
        if (owner.items.size() < 150) {
            owner.loadMore(((Fan) owner.items.get(owner.items.size() - 1)).createdTime);
        }
    }
}
