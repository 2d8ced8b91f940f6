/*
 * Carries LibraryDataChangeListener's request onto the UI thread, where it updates the cursor of
 * the listener's page.
 */
package com.xiaomi.channel.common.kge.ui;

class RefreshOnUiThreadRunnable implements Runnable {
    final LibraryDataChangeListener listener;

    RefreshOnUiThreadRunnable(LibraryDataChangeListener l) {
        this.listener = l;
    }

    @Override
    public void run() {
        LocalWorksListPage.updateCursor(listener.page, null);
    }
}
