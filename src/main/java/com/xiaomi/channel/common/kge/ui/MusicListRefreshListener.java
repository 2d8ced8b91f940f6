/*
 * Refreshes the panel's list now or, while the panel is paused, sets refreshPending so that
 * onResume refreshes later.
 */
package com.xiaomi.channel.common.kge.ui;

class MusicListRefreshListener implements DismissCallback {
    final MusicListPanel panel;

    MusicListRefreshListener(MusicListPanel musicListPanel) {
        panel = musicListPanel;
    }

    @Override
    public void onDismiss() {
        if (panel.isPaused) {
            panel.refreshPending = true;
        } else {
            panel.listView.refresh();
        }
    }
}
