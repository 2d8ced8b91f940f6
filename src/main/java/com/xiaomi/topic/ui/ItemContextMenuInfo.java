package com.xiaomi.topic.ui;

import android.view.ContextMenu;

import com.xiaomi.topic.data.UserProfile;

/**
 * Context menu info holding the list item the menu was opened for
 *
 */
class ItemContextMenuInfo implements ContextMenu.ContextMenuInfo {
    
    final UserProfile item;

    ItemContextMenuInfo(UserProfile item) {
        this.item = item;
    }
}
