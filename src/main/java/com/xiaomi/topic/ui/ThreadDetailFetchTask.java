/*
 * Background task that calls unsubscribeHot for the owner publisher's barId through a new
 * TopicApi; it has no onPostExecute, so the result is not used here.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;

class ThreadDetailFetchTask extends AsyncTask<Void, Void, ApiResult> {
    final TopicPublisher owner;

    ThreadDetailFetchTask(TopicPublisher publisher) {
        owner = publisher;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return new TopicApi(owner.activity).unsubscribeHot(owner.barId);
    }
}
