/*
 * A loader that fetches through a BaseDataSource by starting a new FetchTask each time it loads.
 * If a fixed data value was given at construction, the fetch uses it. Otherwise the repository
 * merges the load type, the current cursor and any response set with setResponse into the value.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.AsyncTask;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;

class NetworkTask extends AbstractLoader {
    private AsyncTask task;
    private Object cachedData;
    private EmptyCheckable cachedResponse;
    final BaseDataSource repository;
    LoadType source;

    public NetworkTask(BaseDataSource baseDataSource, DataSource dataSource, LoadType loadType, Object data, Task pager, ResultListener resultListener, FullResultListener fullResultListener) {
        super(baseDataSource, dataSource, pager, resultListener, fullResultListener);
        this.task = null;
        this.repository = baseDataSource;
        this.source = loadType;
        this.cachedData = data;
        this.cachedResponse = null;
    }

    public void setResponse(EmptyCheckable response) {
        this.cachedResponse = response;
    }

    @Override
    protected void startLoad(CompletionCallback completionCallback) {
        Object data;
        if (this.cachedData != null) {
            data = this.cachedData;
        } else {
            data = this.repository.mergeResult(this.source, getCursor(), this.cachedResponse);
        }
        this.task = new FetchTask(this, data, completionCallback);
        AsyncTaskUtils.executeAsync(this.task, new Void[0]);
    }

    @Override
    protected void onCancel() {
        if (this.task != null) {
            // cancel(false) does not interrupt a fetch that is already running. A cancelled
            // AsyncTask calls onCancelled rather than onPostExecute, so deliverResult does not
            // run.
            this.task.cancel(false);
        }
    }
}
