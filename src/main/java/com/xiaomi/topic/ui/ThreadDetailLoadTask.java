/*
 * Loads bar detail for the owner's barId in the background. On success it caches the detail and
 * stores it on the owner.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.cache.TopicCache;

class ThreadDetailLoadTask extends AsyncTask<Void, Void, ApiResult> {
    final TopicPublisher owner;

    ThreadDetailLoadTask(TopicPublisher publisher) {
        owner = publisher;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return new TopicApi(owner.activity).getHotDetail(owner.barId);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        super.onPostExecute(result);
        // loadTask is cleared on every completion, success or failure.
        owner.loadTask = null;
        // A null result or a nonzero code leaves owner.bar and the cache unchanged.
        if (result != null && result.code == 0) {
            TopicCache.putTopic((com.xiaomi.topic.data.TopicInfo) result.data);
            owner.bar = (com.xiaomi.topic.data.TopicInfo) result.data;
        }
    }
}
