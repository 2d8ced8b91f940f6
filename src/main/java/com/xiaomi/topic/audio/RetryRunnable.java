/*
 * After a download completes, clears preparing and plays the file if still Started.
 */
package com.xiaomi.topic.audio;

class RetryRunnable implements Runnable {
    final PlayerCallback owner;

    RetryRunnable(PlayerCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.player.preparing = false;
        if (owner.player.isStarted()) {
            owner.player.playFile();
        }
    }
}
