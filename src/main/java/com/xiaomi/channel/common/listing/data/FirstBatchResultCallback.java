/*
 * Receives the network refresh's full result for a first batch and forwards it to the first-batch
 * loader, unless that loader was cancelled.
 */
package com.xiaomi.channel.common.listing.data;

class FirstBatchResultCallback implements FullResultListener {
    final FirstBatchTask task;
    final LoadState initialResult;

    FirstBatchResultCallback(FirstBatchTask firstBatchTask, LoadState loadState) {
        task = firstBatchTask;
        initialResult = loadState;
    }

    @Override
    public void onResult(boolean flag, boolean flag1, EmptyCheckable emptycheckable, LoadState loadState)
    {
        if(!task.loader.isFinished())
        {
            LoadState loadState1 = LoadState.Unknown;
            // The refresh's state replaces the local one only when the local load did not report
            // HaveMore, the owner can load more and the refresh state is known. Example: local
            // NoMore with refresh HaveMore gives HaveMore; a local HaveMore always stays HaveMore.
            if(initialResult != LoadState.HaveMore && task.loader.owner2.canLoadMore() && loadState != LoadState.Unknown)
                loadState1 = loadState;
            else
                loadState1 = initialResult;
            task.loader.notifyResult(flag, flag1, emptycheckable, loadState1);
        }
    }
}
