/*
 * Counts topic updates since the cached timestamp in the background. On the main thread it then
 * shows a new-message notification with that count. On an error code or a count of zero, it hands
 * back to the receiver to check followed topics instead.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.os.AsyncTask;

import com.xiaomi.topic.cache.TopicCache;

class TopicCountTask extends AsyncTask<Void,Void,ApiResult> {
    final NetworkChangeReceiver receiver;
    final Context context;
    TopicCountTask(NetworkChangeReceiver rec, Context context) {
        this.receiver = rec;
        this.context = context;
    }

    protected ApiResult loadTopicCount(Void... params) {
        TopicApi topicApi = new TopicApi(context);
        long timestamp = TopicCache.getTimestamp();
        // A timestamp of zero or below skips the network call and returns a fresh ApiResult.
        return (timestamp > 0) ?
                topicApi.getUpdatesSince(timestamp) : new ApiResult();
    }

    protected void showTopicCount(ApiResult r) {
        if (r.code != 0 || (Integer)r.data == 0) {
            receiver.checkFollowedTopics(context);
        } else {
            NetworkChangeReceiver.showNewMsgNotification(context,(Integer)r.data);
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return loadTopicCount(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        showTopicCount(result);
    }
}
