/*
 * Loads the next page of the category topic list off the main thread and appends it. The request
 * asks for page + 1. On success, page is incremented, the topics are appended, and an empty page
 * marks the end of data for the load-more view. On failure, a server message or a generic error is
 * shown as a toast.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;
import java.util.List;

/**
 * AsyncTask for loading topic pages
 */
class TopicPageLoader extends AsyncTask<Void, Void, ApiResult> {
    private final CategoryTopicListActivity activity;

    TopicPageLoader(CategoryTopicListActivity activity) {
        this.activity = activity;
    }

    protected ApiResult loadTopics(Void... voids) {
        if (this.activity.categoryId == 0) {
            return this.activity.topicHelper.getCategoryTopics(0, this.activity.page + 1);
        }
        return this.activity.topicHelper.getCategoryTopics(this.activity.categoryId, this.activity.page + 1);
    }

    @SuppressWarnings("unchecked")
    protected void showPage(ApiResult result) {
        boolean noMoreData = false;
        this.activity.loading = false;
        if (result.code == 0) {
            this.activity.page++;
            this.activity.topics.addAll((Collection) result.data);
            noMoreData = ((List) result.data).isEmpty();
            this.activity.adapter.notifyDataSetChanged();
        } else if (result.hasServerError()) {
            Toast.makeText(this.activity, result.message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, R.string.error_get_topic_list, Toast.LENGTH_SHORT).show();
        }
        // The load-more view always leaves its loading state here; the no-more-data flag is true
        // only for a successful empty page.
        this.activity.setLoadMoreState(this.activity.loadMoreView, false, noMoreData);
    }

    @Override
    protected ApiResult doInBackground(Void... voids) {
        return loadTopics(voids);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        showPage(result);
    }
}
