/*
 * Shows the download outcome toast on the main thread. Success is judged from
 * SmileyHelper.downloadInProgress, which onCompleted sets to true once the unzipped files pass
 * verification. Otherwise the incomplete message is shown.
 */
package com.xiaomi.channel.common.smiley;

import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;

class DownloadResultRunnable implements Runnable {
    final EmojiDownloadCallback parent;

    DownloadResultRunnable(EmojiDownloadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (SmileyHelper.downloadInProgress) {
            Toast.makeText(parent.context, parent.context.getString(StringRes.download_success),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(parent.context,
                    parent.context.getString(StringRes.download_incomplete),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
