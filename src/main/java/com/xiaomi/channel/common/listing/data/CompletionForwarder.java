/*
 * Relays the completion of a chained refresh to the RefreshLoader that started it. It reports the
 * item and state captured at construction instead of the ones the refresh passes in.
 */
package com.xiaomi.channel.common.listing.data;

class CompletionForwarder implements FullResultListener {
    final LoadTask task;
    final EmptyCheckable response;
    final LoadState source;

    CompletionForwarder(LoadTask loadTask, EmptyCheckable emptyCheckable, LoadState loadState) {
        this.task = loadTask;
        this.response = emptyCheckable;
        this.source = loadState;
    }

    @Override
    public void onResult(boolean success, boolean complete, EmptyCheckable emptyCheckable, LoadState loadState) {
        // Results that arrive after the holder has finished are dropped, and the complete flag is
        // always reported as true.
        if (!this.task.holder.isFinished()) {
            this.task.holder.notifyResult(success, true, this.response, this.source);
        }
    }
}
