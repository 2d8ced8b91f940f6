/*
 * Pull-to-refresh handler for the search screen's post list: it fetches location topics, and on
 * success it replaces postResults and redraws the topic adapter. isRefreshAllowed clears
 * inputValid, and onRefreshDone sets it back only on success. The result field carries the fetch
 * from doRefresh to onRefreshDone, so doRefresh must run first.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.topic.ApiResult;

import java.util.Collection;

class SearchListLoadListener implements PullRefreshListener {

    final TopicSearchActivity activity;

    SearchListLoadListener(TopicSearchActivity activity) {
        this.activity = activity;
    }

    private ApiResult result;

    @Override
    public boolean doRefresh() {
        this.result = activity.searchManager.getLocationTopics("102");
        return true;
    }

    @Override
    public void onRefreshDone(boolean isCanceled) {
        // Code 0 counts as success. Failures other than server errors change nothing and show
        // nothing.
        if (this.result.code == 0) {
            activity.inputValid = true;
            activity.setHeaderVisible(true);
            activity.postResults.clear();
            // The raw Collection cast relies on result.data holding a collection when the code is
            // 0.
            activity.postResults.addAll((Collection) this.result.data);
            activity.topicAdapter.notifyDataSetChanged();
        } else if (this.result.hasServerError()) {
            Toast.makeText(activity.hostActivity, this.result.message, Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public boolean isRefreshAllowed() {
        activity.inputValid = false;
        return true;
    }

    @Override
    public void onPullStart() {
    }
}
