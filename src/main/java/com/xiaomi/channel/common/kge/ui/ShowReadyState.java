package com.xiaomi.channel.common.kge.ui;

import android.view.View;

/**
 * Puts a song's row into the finished state on the UI thread. It hides the progress, error and
 * download views, shows the icon, and then calls the host's reload handler.
 */
class ShowReadyState implements Runnable {

    final RemoteDownloadListener holder;

    ShowReadyState(RemoteDownloadListener holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void run() {
        // The status text appears only when the song's download count is at least 1; with 0 it
        // stays hidden.
        holder.stateText
                .setVisibility(holder.song.downloadCount < 1 ? View.GONE : View.VISIBLE);
        holder.progressText.setVisibility(View.GONE);
        holder.errorText.setVisibility(View.GONE);
        // Progress and error are hidden, so the row's visibility follows stateText alone.
        holder.errorRow
                .setVisibility((holder.stateText.getVisibility() == View.VISIBLE
                        || holder.progressText.getVisibility() == View.VISIBLE || holder.errorText
                        .getVisibility() == View.VISIBLE) ? View.VISIBLE
                        : View.GONE);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.retryView.setVisibility(View.GONE);
        holder.downloadView.setVisibility(View.GONE);
        holder.adapter.host.reloadHandler.onDismiss();
    }

}
