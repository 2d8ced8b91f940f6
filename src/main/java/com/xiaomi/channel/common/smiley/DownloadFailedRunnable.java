/*
 * Posted to the main handler when a download is interrupted. It shows the error toast, puts the
 * owner panel back into the not-downloaded state and marks the callback as failed.
 */
package com.xiaomi.channel.common.smiley;

import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;

class DownloadFailedRunnable implements Runnable {
    final EmojiDownloadCallback parent;

    DownloadFailedRunnable(EmojiDownloadCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        Toast.makeText(parent.owner.getContext(),
                StringRes.download_error,
                Toast.LENGTH_SHORT).show();
        parent.owner.showState(DownloadState.NOT_DOWNLOADED);
        parent.failed = true;
    }
}
