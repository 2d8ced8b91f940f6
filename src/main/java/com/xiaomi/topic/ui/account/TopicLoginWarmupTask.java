/*
 * Background task that uses the application context to call unsubscribeHot for two fixed ids and
 * returns null. No onPostExecute is defined, so nothing happens on the UI thread afterwards.
 */
package com.xiaomi.topic.ui.account;

import android.os.AsyncTask;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;

class TopicLoginWarmupTask extends AsyncTask<Void, Void, ApiResult> {
    
    final TopicLoginLauncherActivity activity;
    
    TopicLoginWarmupTask(TopicLoginLauncherActivity owner) {
        this.activity = owner;
    }

    protected ApiResult warmUpData(Void... params) {
        TopicApi api = new TopicApi(this.activity.getApplicationContext());
        api.unsubscribeHot(174246L);
        api.unsubscribeHot(166459L);
        return null;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return warmUpData(params);
    }
}
