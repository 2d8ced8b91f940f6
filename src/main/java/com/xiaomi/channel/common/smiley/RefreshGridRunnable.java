/*
 * Runs on the UI thread after a successful unzip. If the picker is still shown, it finds the
 * smiley grid in the picker's root view, refreshes the grid's adapter and schedules the hint to
 * hide. The adapter must be a SmileyGridAdapter or the cast fails.
 */
package com.xiaomi.channel.common.smiley;

import android.widget.GridView;

import com.xiaomi.channel.common.IdRes;

class RefreshGridRunnable implements Runnable {
    final EmojiDownloadCallback parent;

    RefreshGridRunnable(EmojiDownloadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.picker.isShown()) {
            ((SmileyGridAdapter) ((GridView) parent.picker
                    .getRootView().findViewById(
                            IdRes.smileyGrid)).getAdapter()).refresh();
            parent.owner.hideHintLater();
        }
    }
}
