/*
 * Posted by ListenerRelay on pause. If the item still has an active task, it moves that task from
 * activeTasks to pendingTasks, where resumeTask, or startTask with auto and no delegate, can reuse
 * its relay. It then notifies the delegate or the queue's listener, while an inactive item gets no
 * notification.
 */
package com.xiaomi.channel.common.upload;

class PausedNotifier implements Runnable {

    final ListenerRelay handlerRef;
    final UploadItem item;

    PausedNotifier(ListenerRelay owner, UploadItem item) {
        this.handlerRef = owner;
        this.item = item;
    }

    @Override
    public void run() {
        if (handlerRef.owner.isActive(handlerRef.item)) {
            handlerRef.owner.pendingTasks.put(
                handlerRef.item.id,
                handlerRef.owner.activeTasks.get(handlerRef.item.id));
            handlerRef.owner.activeTasks.remove(handlerRef.item.id);

            if (handlerRef.delegate != null) {
                handlerRef.delegate.onPaused(item);
            } else if (handlerRef.owner.listener != null) {
                handlerRef.owner.listener.onPaused(item);
            }
        }
    }

}
