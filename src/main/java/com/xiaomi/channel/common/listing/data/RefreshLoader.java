/*
 * Loader for the network step that follows a local load. It stores the load type, a parameter
 * derived from local data and the state the local load reported, and startLoad runs a LoadTask for
 * it. The batch tasks create it with only a full result callback and queue it on the owner's
 * refresh queue. onCancel stops the task and any NetworkTask held in refresher.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.AsyncTask;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;

class RefreshLoader extends AbstractLoader {
    final BaseDataSource owner4;
    private AsyncTask task;
    LoadType loadType;
    Object param;
    NetworkTask refresher;
    LoadState status;

    public RefreshLoader(BaseDataSource baseDataSource, DataSource dataSource, LoadType msgType, Object obj,
                         LoadState loadState, Task pager, ResultListener listener, FullResultListener fullCallback) {
        super(baseDataSource, dataSource, pager, listener, fullCallback);
        task = null;
        owner4 = baseDataSource;
        loadType = msgType;
        param = obj;
        refresher = null;
        status = loadState;
    }

    @Override
    protected void startLoad(CompletionCallback completionCallback) {
        task = new LoadTask(this, completionCallback);
        AsyncTaskUtils.executeAsync(task, new Void[0]);
    }

    @Override
    protected void onCancel() {
        // Both fields stay null until they are set, so cancelling a loader that never started
        // skips them.
        if (task != null)
            task.cancel(false);
        if (refresher != null)
            refresher.cancel();
    }
}
