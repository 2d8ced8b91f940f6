/*
 * Loads a topic's details by id in the background and then either refreshes BarInfoActivity or
 * opens the post list. The background step uses only the first Long parameter with
 * topicHelper.getHotDetail; a result code of 0 yields a TopicInfo, any other code yields null. On
 * completion, flag chooses the path: true caches the topic and rebuilds the activity's views,
 * false launches PostListActivity. A null result does nothing on either path.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.cache.TopicCache;
import com.xiaomi.topic.data.TopicInfo;

final class BarInfoTask extends AsyncTask {
    final BarInfoActivity activity;
    private final boolean flag;

    public BarInfoTask(BarInfoActivity activity, boolean flag) {
        super();
        this.activity = activity;
        this.flag = flag;
    }

    protected TopicInfo fetchBarInfo(Long[] ids) {
        TopicInfo topicInfo = null;
        ApiResult result = this.activity.topicHelper.getHotDetail(ids[0].longValue());
        if(result.code == 0) {
            topicInfo = (TopicInfo)result.data;
        }

        return topicInfo;
    }

    protected void handleResult(TopicInfo topicInfo) {
        super.onPostExecute(topicInfo);
        if(this.flag) {
            if(topicInfo != null) {
                this.activity.topic = topicInfo;
                TopicCache.putTopic(this.activity.topic);
                this.activity.initViews();
            }
        } else if(topicInfo != null) {
            PostListActivity.launch(this.activity, topicInfo);
        }
    }

    // Raw AsyncTask entry point; forwards to the typed method
    @Override
    protected Object doInBackground(Object[] params) {
        return fetchBarInfo((Long[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((TopicInfo) result);
    }

    @Override
    protected void onPreExecute() {
        // When flag is true, the base onPreExecute is skipped.
        if(!this.flag) {
            super.onPreExecute();
        }
    }
}
