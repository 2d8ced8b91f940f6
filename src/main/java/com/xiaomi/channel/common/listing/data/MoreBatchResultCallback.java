/*
 * Forwards the network refresh's full result for a further batch, with its state unchanged, to the
 * loader that queued it, and drops it once that loader is cancelled.
 */
package com.xiaomi.channel.common.listing.data;

class MoreBatchResultCallback implements FullResultListener {
    final MoreBatchTask task;

    MoreBatchResultCallback(MoreBatchTask moreBatchTask) {
        task = moreBatchTask;
    }

    @Override
    public void onResult(boolean flag, boolean flag1, EmptyCheckable emptycheckable, LoadState loadState) {
        if (!task.loader.isFinished())
            task.loader.notifyResult(flag, flag1, emptycheckable, loadState);
    }
}
