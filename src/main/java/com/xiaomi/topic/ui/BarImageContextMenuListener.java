/*
 * Builds the image context menu with two choices, pick from gallery as id 1 and take a photo as id
 * 2. The selection handler must tell them apart by these ids.
 */
package com.xiaomi.topic.ui;

import android.view.ContextMenu;
import android.view.View;

import com.xiaomi.topic.R;

class BarImageContextMenuListener implements View.OnCreateContextMenuListener {
    final CreateTopicActivity activity;

    BarImageContextMenuListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 1, 0, R.string.bars_pick_from_gallery);
        menu.add(0, 2, 0, R.string.bars_take_photo);
    }
}
