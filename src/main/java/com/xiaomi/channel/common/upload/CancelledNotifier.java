/*
 * Runnable that finishes a cancelled upload: it drops the item from the owner's queue and active
 * task map, then tells one listener.
 */
package com.xiaomi.channel.common.upload;

class CancelledNotifier implements Runnable {

    final ListenerRelay handlerRef;
    final UploadItem item;

    CancelledNotifier(ListenerRelay owner, UploadItem item) {
        this.handlerRef = owner;
        this.item = item;
    }

    @Override
    public void run() {
        // Queue bookkeeping is cleared before listeners run. Cancellation ends here, through
        // notifyCancelled.
        handlerRef.owner.items.remove(handlerRef.item);
        handlerRef.owner.activeTasks.remove(handlerRef.item.id);
        // A delegate takes precedence. The owner's listener is called only when there is no
        // delegate, and nothing is called when both are null.
        if (handlerRef.delegate != null) {
            handlerRef.delegate.onCancelled(item);
        } else if (handlerRef.owner.listener != null) {
            handlerRef.owner.listener.onCancelled(item);
        }
    }

}
