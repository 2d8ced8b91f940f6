/*
 * Writes a download percentage into the message view by formatting the panel's emptyText with it.
 * emptyText must accept one integer argument.
 */
package com.xiaomi.channel.common.smiley;

class ProgressTextRunnable implements Runnable {

    final DownloadProgressListener parent;

    final int progress;

    ProgressTextRunnable(DownloadProgressListener parent, int progress) {
        this.parent = parent;
        this.progress = progress;
    }

    public void run() {
        parent.owner.messageView.setText(String.format(parent.owner.emptyText, progress));
    }
}
