/*
 * Runs TopicApi.getThreadMembers off the main thread with values fixed at construction, then gives
 * the ApiResult to the callback on the UI thread. The generic AsyncTask hooks only cast and
 * delegate, so the typed methods hold the logic. Unlike the page task, deliverResult has no null
 * check, so a callback is required.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.os.Build;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;

public class ContentRefreshTask extends AsyncTask {
    private final String query;
    private final long sinceTime;
    private final int limit;
    private final TopicApi source;
    private final TaskResultCallback callback;

    public ContentRefreshTask(TopicApi source, TaskResultCallback callback, String query, long sinceTime, int limit) {
        this.query = query;
        this.sinceTime = sinceTime;
        this.limit = limit;
        this.callback = callback;
        this.source = source;
    }

    protected ApiResult loadInBackground(Void... duplicate) {
        return source.getThreadMembers(query, sinceTime, limit);
    }

    protected void deliverResult(ApiResult apiResult) {
        super.onPostExecute(apiResult);
        callback.onResult(apiResult);
    }

    public void start(Void... args) {
        // The executor choice depends only on the platform level: 11 or above uses the thread
        // pool, below uses execute.
        if (Build.VERSION.SDK_INT >= 11) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, args);
        } else {
            execute(args);
        }
    }

@Override
protected  Object doInBackground(Object[] params) { 
return (loadInBackground((Void[])params)); 
 } 
@Override
protected  void onPostExecute(Object apiResult) { 
deliverResult((ApiResult)apiResult); 
 } 
}
