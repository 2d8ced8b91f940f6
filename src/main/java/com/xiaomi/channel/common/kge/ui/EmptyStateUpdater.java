/*
 * Switches a download row into its in-progress look: hides the download and stop views, shows the
 * pause view and sets the progress text. It touches views, so it must run on the main thread.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.kge.StringIds;

final class EmptyStateUpdater implements Runnable {
    private final DownloadProgressListener holder;

    EmptyStateUpdater(DownloadProgressListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The download has started: the pause action replaces the download action.
        holder.downloadView.setVisibility(View.GONE);
        holder.stopView.setVisibility(View.GONE);
        holder.pauseView.setVisibility(View.VISIBLE);
        holder.progressText.setText(StringIds.downloading);
    }
}
