/*
 * Loader for the first batch: startLoad takes the owner's default value as the query parameter and
 * runs a FirstBatchTask on it. The task may later create a RefreshLoader for the network step and
 * store it in refresher, so cancelling this loader also cancels that follow-up refresh.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.AsyncTask;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;

class FirstBatchLoader extends AbstractLoader {
    final BaseDataSource owner2;
    private AsyncTask task;
    RefreshLoader refresher;

    public FirstBatchLoader(BaseDataSource baseDataSource, DataSource dataSource, Task pager, ResultListener resultListener, FullResultListener fullResultListener) {
        super(baseDataSource, dataSource, pager, resultListener, fullResultListener);
        task = null;
        refresher = null;
        owner2 = baseDataSource;
    }

    @Override
    protected void startLoad(CompletionCallback completionCallback) {
        Object obj = owner2.defaultValue();
        task = new FirstBatchTask(this, obj, completionCallback);
        AsyncTaskUtils.executeAsync(task, new Void[0]);
    }

    @Override
    protected void onCancel() {
        // cancel(false) does not interrupt a background query that is already running; AsyncTask
        // then skips onPostExecute, and deliverResult also checks isFinished.
        if (task != null)
            task.cancel(false);
        if (refresher != null)
            refresher.cancel();
    }

}
