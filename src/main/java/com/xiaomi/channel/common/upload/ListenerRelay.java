/*
 * Sits between an UploadTask and the listeners. Every callback is posted as a notifier Runnable to
 * the queue's handler, so listener calls and changes to the task maps happen on the handler's
 * thread. startTask or resumeTask can swap the delegate; when it is null, the notifiers fall back
 * to the queue's listener.
 */
package com.xiaomi.channel.common.upload;

class ListenerRelay implements UploadListener {

    final UploadQueue owner;
    UploadListener delegate;
    /**
     * The queue item this relay was made for. Notifiers use it as the key into the maps and list,
     * while the item passed to each callback is the one that gets reported.
     */
    UploadItem item;

    public ListenerRelay(UploadQueue owner, UploadItem item, UploadListener delegate) {
        this.owner = owner;
        this.item = item;
        this.delegate = delegate;
    }

    public void setDelegate(UploadListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStarted(final UploadItem item) {
        owner.handler.post(new StartedNotifier(this, item));
    }

    @Override
    public void onFailed(final UploadItem item) {
        owner.handler.post(new FailedNotifier(this, item));
    }

    @Override
    public void onPaused(final UploadItem item) {
        owner.handler.post(new PausedNotifier(this, item));
    }

    @Override
    public void onProgress(final UploadItem item, final int progress) {
        owner.handler.post(new ProgressNotifier(this, item, progress));
    }

    @Override
    public void onCompleted(final UploadItem item) {
        // onItemRemoved runs right away on the calling thread, before the notifier is posted. For
        // completion, that thread can be UploadAsyncTask's background thread.
        owner.onItemRemoved(this.item);
        owner.handler.post(new CompletedNotifier(this, item));
    }

    @Override
    public void onCancelled(final UploadItem item) {
        owner.onItemRemoved(this.item);
        owner.handler.post(new CancelledNotifier(this, item));
    }
}
