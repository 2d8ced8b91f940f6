/*
 * After an interrupted download, clears preparing on the handler thread and releases the player.
 */
package com.xiaomi.topic.audio;

class FailureRunnable implements Runnable {
    final PlayerCallback owner;

    FailureRunnable(PlayerCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.player.preparing = false;
        owner.player.release();
    }
}
