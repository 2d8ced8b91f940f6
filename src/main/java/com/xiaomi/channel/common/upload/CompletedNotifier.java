/*
 * Posted by ListenerRelay to the queue's handler. It drops the relay's item from the queue's item
 * list and from activeTasks, then reports completion to the relay's delegate or, when none is set,
 * to the queue's listener.
 */
package com.xiaomi.channel.common.upload;

class CompletedNotifier implements Runnable {

    final ListenerRelay handlerRef;
    final UploadItem item;

    CompletedNotifier(ListenerRelay owner, UploadItem item) {
        this.handlerRef = owner;
        this.item = item;
    }

    @Override
    public void run() {
        handlerRef.owner.items.remove(handlerRef.item);
        handlerRef.owner.activeTasks.remove(handlerRef.item.id);
        if (handlerRef.delegate != null) {
            handlerRef.delegate.onCompleted(item);
        } else if (handlerRef.owner.listener != null) {
            handlerRef.owner.listener.onCompleted(item);
        }
    }

}
