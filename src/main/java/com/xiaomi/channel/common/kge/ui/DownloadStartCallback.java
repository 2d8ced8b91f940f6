/*
 * Start-of-load hook used when a folder row is tapped: it shows the file page's loading view,
 * reaching the page through the click listener's adapter.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.Task;

class DownloadStartCallback implements Task {
    final FileSongClickListener listener;

    DownloadStartCallback(FileSongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        this.listener.adapter.page.loadingView.setVisibility(View.VISIBLE);
    }
}
