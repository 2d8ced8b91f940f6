/*
 * Reloads the host's current page index on click, and ignores the click while the host reports a
 * search in progress.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class BarSearchClickListener implements View.OnClickListener {
    final BarFriendSearchActivity host;

    BarSearchClickListener(BarFriendSearchActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (!this.host.searching) {
            host.loadPage(host.pageIndex);
        }
    }
}
