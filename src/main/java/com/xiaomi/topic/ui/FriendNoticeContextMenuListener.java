/*
 * Adds the two delete entries to the notice context menu each time the menu is created. Nothing is
 * deleted here, the entries are only offered.
 */
package com.xiaomi.topic.ui;

import android.view.ContextMenu;
import android.view.View;

import com.xiaomi.topic.R;

class FriendNoticeContextMenuListener implements View.OnCreateContextMenuListener {
    final NoticeActivity activity;

    FriendNoticeContextMenuListener(NoticeActivity noticeActivity) {
        this.activity = noticeActivity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Both entries share group 1. Ids 3 (this notice) and 4 (all notices) tell them apart when
        // an item is selected.
        contextMenu.add(1, 3, 0, R.string.delete_that_notice);
        contextMenu.add(1, 4, 0, R.string.delete_all_notice);
    }
}
