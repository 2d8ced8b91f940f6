/*
 * Puts a song's row into the interrupted state on the UI thread. It shows the error text and the
 * download view, hides the other views, and then calls the host's reload handler.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.kge.StringIds;

class ShowFailedState implements Runnable {

    final RemoteDownloadListener holder;

    ShowFailedState(RemoteDownloadListener holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.stateText.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        holder.errorText.setVisibility(View.VISIBLE);
        holder.errorText.setText(StringIds.errorText);
        // errorRow is shown if any of its three texts is visible, and errorText was just made
        // visible, so here the row always shows.
        holder.errorRow.setVisibility(((holder.stateText.getVisibility() == View.VISIBLE
                || holder.progressText.getVisibility() == View.VISIBLE || holder.errorText
                .getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE));
        holder.iconView.setVisibility(View.GONE);
        holder.retryView.setVisibility(View.GONE);
        holder.downloadView.setVisibility(View.VISIBLE);
        holder.adapter.host.reloadHandler.onDismiss();
    }

}
