/*
 * Posted by ListenerRelay to the queue's handler. It drops the task from activeTasks but keeps the
 * item in the list so it can be started again, then reports failure to the delegate or, failing
 * that, to the queue's listener.
 */
package com.xiaomi.channel.common.upload;

class FailedNotifier implements Runnable {

    final ListenerRelay handlerRef;
    final UploadItem item;

    FailedNotifier(ListenerRelay owner, UploadItem item) {
        this.handlerRef = owner;
        this.item = item;
    }

    @Override
    public void run() {
        handlerRef.owner.activeTasks.remove(handlerRef.item.id);
        if (handlerRef.delegate != null) {
            handlerRef.delegate.onFailed(item);
        } else if (handlerRef.owner.listener != null) {
            handlerRef.owner.listener.onFailed(item);
        }
    }
}
