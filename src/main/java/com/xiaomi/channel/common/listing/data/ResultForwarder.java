/*
 * Passes a chained load's success flag to the originating RefreshLoader's listener, always with
 * the state captured from the first load. It does so only while that loader is unfinished.
 */
package com.xiaomi.channel.common.listing.data;

class ResultForwarder implements ResultListener {
    final LoadTask task;
    final LoadState source;

    ResultForwarder(LoadTask loadTask, LoadState loadState) {
        this.task = loadTask;
        this.source = loadState;
    }

    @Override
    public void onResult(boolean success, LoadState loadState) {
        if (!this.task.holder.isFinished() && this.task.holder.getListener() != null) {
            this.task.holder.getListener().onResult(success, this.source);
        }
    }
}
