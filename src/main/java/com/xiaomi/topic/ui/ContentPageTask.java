/*
 * Fetches a user list with TopicApi.getUserList, using the query, since-time and limit given at
 * construction, and passes the ApiResult to an optional callback once the task finishes.
 * doInBackground and onPostExecute cast their untyped arguments and forward them to
 * loadInBackground and deliverResult; callers use start.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.os.Build;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;

public class ContentPageTask extends AsyncTask {
    private final String query;
    private final long sinceTime;
    private final int limit;
    private final TopicApi source;
    private final TaskResultCallback callback;

    public ContentPageTask(TopicApi source, TaskResultCallback callback, String query, long sinceTime, int limit) {
        this.query = query;
        this.sinceTime = sinceTime;
        this.limit = limit;
        this.callback = callback;
        this.source = source;
    }

    protected ApiResult loadInBackground(Void... args) {
        return source.getUserList(query, sinceTime, limit);
    }

    protected void deliverResult(ApiResult apiResult) {
        super.onPostExecute(apiResult);
        // A null callback is allowed: the base onPostExecute still runs and the result is dropped.
        if (callback != null) {
            callback.onResult(apiResult);
        }
    }

    public void start(Void... args) {
        // On API 11 and later executeOnExecutor with THREAD_POOL_EXECUTOR lets this page load run
        // in parallel with other tasks.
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
