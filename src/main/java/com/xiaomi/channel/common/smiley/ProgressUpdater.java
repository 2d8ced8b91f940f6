/*
 * Runnable run on the UI thread for each progress report that maps a byte count onto a progress
 * bar capped at 90 and updates the text with the byte count divided by 1024.
 */
package com.xiaomi.channel.common.smiley;

import com.xiaomi.channel.common.StringRes;

class ProgressUpdater implements Runnable {
    final SmileyDownloadCallback owner;
    final long bytesDone;

    ProgressUpdater(SmileyDownloadCallback owner, long bytesDone) {
        this.owner = owner;
        this.bytesDone = bytesDone;
    }

    @Override
    public void run() {
        // Negative counts are ignored.
        if (bytesDone < 0) {
            return;
        }

        // progress is scaled to 90 against the archive size of 1174724 bytes
        if (bytesDone >= 1174724L) {
            owner.progressBar.setProgress(90);
        } else {
            // Example: 587362 bytes gives 587362*90/1174724 = 45 and 573 in the text; at or past
            // the full size the bar is pinned at 90 and the text is left unchanged.
            owner.progressBar.setProgress((int) (bytesDone * 90 / 1174724L));
            owner.progressText.setText(owner.context.getString(StringRes.downloadProgressFormat, bytesDone / 1024, 1147));
        }
    }
}
