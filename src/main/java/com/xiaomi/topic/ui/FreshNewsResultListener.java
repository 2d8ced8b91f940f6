/*
 * Handles each loaded result of the fresh news list. A successful refresh records the first item's
 * createTime as the cache timestamp. Once the list is no longer busy, it toasts on success, stops
 * the refresh button's rotation and passes the result, including a null or failed one, to
 * dispatchNews.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.topic.R;
import com.xiaomi.topic.cache.TopicCache;
import com.xiaomi.topic.data.CommentListResult;

class FreshNewsResultListener implements PostListDataListener {

    final FreshNewsActivity activity;

    FreshNewsResultListener(FreshNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(CommentListResult result) {
        if (result != null && result.isSuccess()) {
            if (activity.newsList.getPostData().isRefreshing()) {
                TopicCache.setTimestamp(((com.xiaomi.topic.data.Topic) activity.newsList.getPostData().getItems().get(0)).createTime);
            }
        }
        if (!activity.newsList.isBusy()) {
            if (result != null && result.isSuccess()) {
                Toast.makeText(activity, R.string.refresh_succ, Toast.LENGTH_SHORT).show();
            }
            activity.stopRotation(activity.findViewById(R.id.refresh_news_button));
            activity.dispatchNews(result);
        }
    }
}
