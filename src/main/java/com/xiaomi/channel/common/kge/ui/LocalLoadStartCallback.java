/*
 * Start-of-load hook given to LocalMusicLoader.refresh when the local music page is built; it only
 * shows that page's loading view.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.Task;

class LocalLoadStartCallback implements Task {
    final LocalMusicPage page;

    LocalLoadStartCallback(LocalMusicPage page) {
        this.page = page;
    }

    @Override
    public void execute() {
        // The view stays shown until LocalLoadFinishCallback hides it.
        this.page.loadingView.setVisibility(View.VISIBLE);
    }
}
