/*
 * Abstract background task that calls getUserFollowers(0, 1000) on a TopicApi built from the
 * stored context; because the class is abstract, a subclass decides what happens with the returned
 * ApiResult.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;

public abstract class BaseLoadTask extends AsyncTask<Void, Void, ApiResult> {
    
    private Context context;

    public BaseLoadTask(Context context) {
        this.context = context;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        ApiResult result;
        TopicApi switter = new TopicApi(context);
        result = switter.getUserFollowers(0, 1000);
        return result;
    }

}
