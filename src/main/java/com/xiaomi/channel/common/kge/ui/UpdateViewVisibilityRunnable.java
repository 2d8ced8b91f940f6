/*
 * Switches a download row to its finished state. It hides the download and pause views, shows the
 * stop view and sets the success text, then tells the owner that its data changed. It touches
 * views, so it must run on the UI thread.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.kge.StringIds;

import android.view.View;

class UpdateViewVisibilityRunnable implements Runnable {
    final DownloadProgressListener holder;

    UpdateViewVisibilityRunnable(DownloadProgressListener downloadprogresslistener) {
        holder = downloadprogresslistener;
    }

    @Override
    public void run() {
        // The file is complete: the row offers to open the track.
        holder.downloadView.setVisibility(View.GONE);
        holder.pauseView.setVisibility(View.GONE);
        holder.stopView.setVisibility(View.VISIBLE);
        holder.progressText.setText(StringIds.download_success);
        // The owner is notified only after this row's views are updated.
        holder.owner.notifyDataSetChanged();
    }
}
