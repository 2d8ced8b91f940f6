/*
 * Runs after a seamless stop. It stops the manager with seamless set when the host reports ready,
 * and otherwise advances to the next item.
 */
package com.xiaomi.kge.playback;

class NextTrackTask implements Runnable {
    final ManagerListenerAdapter listener;

    NextTrackTask(ManagerListenerAdapter self) {
        this.listener = self;
    }

    @Override
    public void run() {
        if (this.listener.manager.host.isReady()) {
            this.listener.manager.stop(true);
        } else {
            this.listener.manager.next();
        }
    }
}
