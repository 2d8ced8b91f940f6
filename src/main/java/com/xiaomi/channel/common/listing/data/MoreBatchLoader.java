/*
 * Loader for a further batch: startLoad picks the query parameter from the data already shown and
 * runs a MoreBatchTask on it. A RefreshLoader created by that task is kept in refresher, so
 * onCancel stops both the local query and the network follow-up.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.AsyncTask;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;

class MoreBatchLoader extends AbstractLoader {
    final BaseDataSource owner3;
    private AsyncTask task;
    RefreshLoader refresher;

    public MoreBatchLoader(BaseDataSource baseDataSource, DataSource dataSource/*数据源*/, Task pager, ResultListener listener, FullResultListener fullResultListener) {
        super(baseDataSource, dataSource, pager, listener, fullResultListener);
        task = null;
        refresher = null;
        owner3 = baseDataSource;
    }

    @Override
    protected void startLoad(CompletionCallback completionCallback) {
        // With CursorHolder data, isRefreshing means the cursor has rows, so readRefresh reads
        // from them; an empty or null cursor falls back to the default value. Data must already be
        // applied, because getCursor is dereferenced here.
        Object param = !getCursor().isRefreshing() ? owner3.defaultValue() : owner3.readRefresh(getCursor());
        task = new MoreBatchTask(this, param, completionCallback);
        AsyncTaskUtils.executeAsync(task, new Void[0]);
    }

    @Override
    protected void onCancel() {
        if (task != null)
            task.cancel(false);
        if (refresher != null)
            refresher.cancel();
    }
}
