/*
 * Runnable posted to the main thread after a downloaded archive is unzipped. It shows a success
 * toast when SmileyHelper.downloadInProgress is true, which onCompleted sets only after the files
 * verify, and a failure toast otherwise.
 */
package com.xiaomi.channel.common.smiley;

import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;

class DownloadResultToast implements Runnable {
    final SmileyDownloadCallback owner;

    DownloadResultToast(SmileyDownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (SmileyHelper.downloadInProgress) {
            Toast.makeText(owner.context, owner.context.getString(StringRes.downloadSucceeded), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(owner.context, owner.context.getString(StringRes.downloadFailed), Toast.LENGTH_SHORT).show();
        }
    }
}
