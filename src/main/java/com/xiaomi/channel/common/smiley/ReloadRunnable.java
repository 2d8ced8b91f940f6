/*
 * Reloads the current tab from bundled resources, clears the message and starts preloading the
 * given page. The reload uses the panel's current tab, not the page field.
 */
package com.xiaomi.channel.common.smiley;

class ReloadRunnable implements Runnable {

    final SmileyPanel owner;

    final int page;

    ReloadRunnable(SmileyPanel owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    public void run() {
        owner.adapter.loadPage(SmileySource.RESOURCE, owner.currentTab);
        owner.clearMessage();
        owner.preloadCategory(page);
    }
}
