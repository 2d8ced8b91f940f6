/*
 * Turns one download progress event into a buffer percent, applied only while Started.
 */
package com.xiaomi.topic.audio;

class ProgressRunnable implements Runnable {
    final PlayerCallback owner;
    final long position;
    final long duration;

    ProgressRunnable(PlayerCallback owner, long position, long duration) {
        this.owner = owner;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public void run() {
        if (owner.player.isStarted()) {
            // Multiplying by 100L first avoids truncation: 300 of 1200 gives 25.
            int percent = (int) (100L * position / duration);
            owner.player.updateProgress(percent);
        }
    }
}
