/*
 * Posted by ListenerRelay for progress. It passes on the percentage captured when the event was
 * posted, not a fresh reading of the item, to the delegate or else to the queue's listener.
 */
package com.xiaomi.channel.common.upload;

class ProgressNotifier implements Runnable {

    final ListenerRelay handlerRef;
    final UploadItem item;
    final int progress;

    ProgressNotifier(ListenerRelay owner, UploadItem item, int progress) {
        this.handlerRef = owner;
        this.item = item;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (handlerRef.delegate != null) {
            handlerRef.delegate.onProgress(item, progress);
        } else if (handlerRef.owner.listener != null) {
            handlerRef.owner.listener.onProgress(item, progress);
        }
    }
}
