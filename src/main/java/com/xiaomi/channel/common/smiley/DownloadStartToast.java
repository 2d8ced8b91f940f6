/*
 * Runnable posted to the main thread from onInterrupted that shows the download-started notice and
 * then sets the owning callback's completed flag.
 */
package com.xiaomi.channel.common.smiley;

import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;

class DownloadStartToast implements Runnable {
    final SmileyDownloadCallback owner;

    DownloadStartToast(SmileyDownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.context, owner.context.getString(StringRes.downloadStartedNotice), Toast.LENGTH_SHORT).show();
        owner.completed = true;
    }
}
