/*
 * Start-of-load hook for the parent-folder loads that FileMusicPage.cancel starts; it only shows
 * the page's loading view.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.Task;

class OnlineLoadStartCallback implements Task {
    final FileMusicPage page;

    OnlineLoadStartCallback(FileMusicPage page) {
        this.page = page;
    }

    @Override
    public void execute() {
        this.page.loadingView.setVisibility(View.VISIBLE);
    }
}
