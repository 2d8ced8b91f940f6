/*
 * Turns a byte count into a hint percentage capped at 90, and runs on the UI thread.
 */
package com.xiaomi.channel.common.smiley;

class DownloadProgressRunnable implements Runnable {
    final EmojiDownloadCallback parent;
    
    final long bytesRead;

    DownloadProgressRunnable(EmojiDownloadCallback parent, long bytesRead) {
        this.parent = parent;
        this.bytesRead = bytesRead;
    }

    @Override
    public void run() {
        if (bytesRead >= 0) {
            if (bytesRead >= 1174724) {
                parent.owner.updateHint(90);
            } else {
                // Scales linearly against 1174724: for example, 587362 gives 90*587362/1174724 =
                // 45. Multiplying before dividing keeps the long arithmetic from truncating to 0.
                parent.owner.updateHint((int) (90 * bytesRead / 1174724));
            }
        }
    }
}
