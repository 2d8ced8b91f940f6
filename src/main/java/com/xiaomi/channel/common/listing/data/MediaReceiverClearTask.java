/*
 * Runnable holding a MediaReceiver; when run, it calls clear on the receiver's cache field.
 */
package com.xiaomi.channel.common.listing.data;

class MediaReceiverClearTask implements Runnable {

    final MediaReceiver receiver;

    MediaReceiverClearTask(MediaReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.cache.clear();
    }

}
