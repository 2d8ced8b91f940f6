package com.xiaomi.channel.common.kge.ui;

class UpdateViewVisibilityRunnable implements Runnable {
    final DownloadProgressListener holder;

    UpdateViewVisibilityRunnable(DownloadProgressListener downloadprogresslistener) {
        holder = downloadprogresslistener;
    }

    @Override
    public void run() {
        // 8 is GONE and 0 is VISIBLE. A count of 0 or less hides the count, for example count 0
        // gives GONE.
        holder.countView.setVisibility(holder.item.count < 1 ? 8 :
                0);
        // Progress and speed are hidden before the container check, so the container ends up
        // depending only on the count view.
        holder.progressView.setVisibility(8);
        holder.speedView.setVisibility(8);
        // The container stays visible while any of its three children is visible
        holder.statusContainer.setVisibility(holder.countView.getVisibility() != 0 &&
                holder.progressView.getVisibility() != 0 && holder.speedView.getVisibility
                () != 0 ? 8 : 0);
        holder.finishedView.setVisibility(0);
        holder.progressBar.setVisibility(8);
        holder.pauseView.setVisibility(8);
        // The owner is told about completion only after every view shows the finished state. A
        // null listener is skipped.
        if (holder.owner.finishListener != null) {
            holder.owner.finishListener.onFinished();
        }
    }
}
