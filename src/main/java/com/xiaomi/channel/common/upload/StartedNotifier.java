/*
 * Posted by ListenerRelay when a task starts; it reports the item to the relay's delegate or, when
 * none is set, to the queue's listener.
 */
package com.xiaomi.channel.common.upload;

class StartedNotifier implements Runnable {

    final ListenerRelay handlerRef;
    final UploadItem item;

    StartedNotifier(ListenerRelay owner, UploadItem item) {
        this.handlerRef = owner;
        this.item = item;
    }

    @Override
    public void run() {
        if (handlerRef.delegate != null) {
            handlerRef.delegate.onStarted(item);
        } else if (handlerRef.owner.listener != null) {
            handlerRef.owner.listener.onStarted(item);
        }
    }

}
