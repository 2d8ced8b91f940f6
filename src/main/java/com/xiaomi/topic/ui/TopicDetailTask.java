/*
 * Loads a topic's detail from the activity's topicCache on a background thread, using the first id
 * passed to execute. On success the result replaces the activity's topic and is stored in
 * TopicCache. It then refreshes the header and sets the join bar's visibility. On failure a toast
 * shows the server message or a generic error.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.cache.TopicCache;
import com.xiaomi.topic.data.TopicInfo;

// 获取Topic详情的Task
// 获取完之后把topic放进cache里，也要刷新跟topic有关的组件
final class TopicDetailTask extends AsyncTask<Long, Void, ApiResult> {
    final PostListActivity activity;

    TopicDetailTask(PostListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ApiResult doInBackground(Long... params) {
        return fetchDetail(params);
    }

    /**
     * Only params[0] is read, so execute needs at least one id or the array access throws.
     */
    protected ApiResult fetchDetail(Long... params) {
        return activity.topicCache.getHotDetail(params[0]);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onDetailLoaded(result);
    }

    protected void onDetailLoaded(ApiResult result) {
        super.onPostExecute(result);
        if (result.code == 0) {
            activity.topic = (TopicInfo) result.data;
            TopicCache.putTopic(activity.topic);

            activity.refreshHeader();
            
            // The join bar is shown only for topics the user has not joined.
            if (activity.topic.involved) {
                activity.hideJoinBar();
            } else {
                activity.showJoinBar();
            }
        } else {
            if (result.hasServerError()) {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.get_topic_detail_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
