/*
 * Drives pull-to-refresh of the category topic list. isRefreshAllowed marks the activity as
 * loading and shows the list, doRefresh fetches page 0 of the activity's category into a stored
 * result, and onRefreshDone applies it. The result field carries data from doRefresh to
 * onRefreshDone, so both must run on the same instance in that order.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;

/**
 * Callback for handling topic list display and pull refresh
 */
class TopicListCallback implements PullRefreshListener {
    private final CategoryTopicListActivity activity;
    private ApiResult result;

    TopicListCallback(CategoryTopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullStart() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRefreshDone(boolean isCancelled) {
        // Before any refresh has run, the result is null and nothing happens, so loading is not
        // reset either.
        if (this.result != null) {
            this.activity.loading = false;
            if (this.result.code == 0) {
                // A successful refresh replaces the list with page 0 and resets page, so the next
                // TopicPageLoader asks for page 1.
                this.activity.page = 0;
                this.activity.topics.clear();
                this.activity.topics.addAll((Collection) this.result.data);
                this.activity.adapter.notifyDataSetChanged();
                return;
            }
            // A server message takes priority, then a generic error if online, else a network
            // hint.
            if (this.result.hasServerError()) {
                Toast.makeText(this.activity, this.result.message, Toast.LENGTH_LONG).show();
            } else if (NetworkUtils.isNetworkConnected(this.activity)) {
                Toast.makeText(this.activity, R.string.error_get_topic_list, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity, R.string.network_problem, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean isRefreshAllowed() {
        // Refresh is always allowed, even while a load is in progress.
        if (this.activity.loading) {
            this.activity.loading = true;
        }
        this.activity.loading = true;
        this.activity.showListView();
        return true;
    }

    @Override
    public boolean doRefresh() {
        if (this.activity.categoryId == 0) {
            this.result = this.activity.topicHelper.getCategoryTopics(this.activity.categoryId, 0);
        } else {
            this.result = this.activity.topicHelper.getCategoryTopics(this.activity.categoryId, 0);
        }
        return true;
    }
}
