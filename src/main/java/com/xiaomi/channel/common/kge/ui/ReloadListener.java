/*
 * Reloads the singer list when called; while the list is paused, it only marks a reload for
 * onResume to run.
 */
package com.xiaomi.channel.common.kge.ui;

final class ReloadListener implements DismissCallback {
    final SingerListView owner;

    ReloadListener(SingerListView owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        if (owner.isPaused) {
            owner.pendingReload = true;
        } else {
            owner.dataSource.fetchWith(owner, null, null, null);
        }
    }

}
