/*
 * Background task that asks TopicApi for updates since the cached timestamp. Back on the UI thread
 * it passes a non-zero count to the activity's fresh-news badge. doInBackground and onPostExecute
 * just delegate to fetchTopicCount and onTopicCountLoaded.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.cache.TopicCache;

class FetchTopicCountTask extends AsyncTask<Void, Void, ApiResult> {

    final TopicTabActivity activity;

    FetchTopicCountTask(TopicTabActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return fetchTopicCount(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onTopicCountLoaded(result);
    }

    protected ApiResult fetchTopicCount(Void... params) {

        TopicApi api = new TopicApi(activity);
        long timestamp = TopicCache.getTimestamp();

        // Without a positive cached timestamp no request is made, and a bare ApiResult is returned
        // instead.
        if (timestamp > 0) {
            return api.getUpdatesSince(timestamp);
        } else {
            return new ApiResult();
        }
    }

    protected void onTopicCountLoaded(ApiResult result) {
        if (result.code == 0) {
            // A count of zero leaves the badge unchanged.
            if (((Integer) result.data).intValue() != 0)
            {
                activity.updateFreshNewsBadge((Integer) result.data);
            }
        }
    }

}
