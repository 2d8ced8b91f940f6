/*
 * Loads a Miba list in the background with the query, since-time and limit fixed at construction,
 * then hands the ApiResult to the callback on the UI thread. The raw AsyncTask overrides at the
 * bottom cast and forward to loadInBackground and deliverResult, so start is the entry point. The
 * callback is called without a null check, so it must be set.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.os.Build;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;

public class ContentFetchTask extends AsyncTask {

    private final String query;
    private final long sinceTime;
    private final int limit;
    private final TopicApi source;
    private final TaskResultCallback callback;

    public ContentFetchTask(TopicApi source, TaskResultCallback callback, String query, long sinceTime, int limit) {
        this.query = query;
        this.sinceTime = sinceTime;
        this.limit = limit;
        this.callback = callback;
        this.source = source;
    }

    protected ApiResult loadInBackground(Void... args) {
        return source.getMibaList(query, sinceTime, limit);
    }

    protected void deliverResult(ApiResult apiResult) {
        super.onPostExecute(apiResult);
        callback.onResult(apiResult);
    }

    public void start(Void... args) {
        // From API 11 the task runs on the shared thread pool, so it can overlap other tasks;
        // older versions fall back to plain execute.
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
