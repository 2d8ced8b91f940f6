package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.kge.StringIds;

/**
 * Switches the holder to a status-only message with only the third action shown, then notifies the
 * state listener if one is set.
 */
final class EmptyStateUpdater implements Runnable {
    private final DownloadProgressListener holder;

    EmptyStateUpdater(DownloadProgressListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.firstInfoView.setVisibility(View.GONE);
        holder.secondInfoView.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.VISIBLE);
        holder.statusView.setText(StringIds.status_message);
        // statusView was just made visible, so this always resolves to VISIBLE.
        holder.infoLayout.setVisibility(holder.firstInfoView.getVisibility() == View.VISIBLE ||
                holder.secondInfoView.getVisibility() == View.VISIBLE ||
                holder.statusView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        holder.firstActionView.setVisibility(View.GONE);
        holder.secondActionView.setVisibility(View.GONE);
        holder.thirdActionView.setVisibility(View.VISIBLE);
        if (holder.owner.stateListener != null) {
            holder.owner.stateListener.onStateChanged();
        }
    }
}
