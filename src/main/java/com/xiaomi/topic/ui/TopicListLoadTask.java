/*
 * Paging task for the topic list. loadTopics fetches the next page of the activity's category on a
 * background thread. handleResult runs with the result in onPostExecute, appends the topics and
 * moves pageOffset forward only on success. A failed page therefore keeps pageOffset unchanged and
 * is asked for again next time.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;
import java.util.List;

/**
 * Loads the page after pageOffset (the refresh loaded page 0) and appends its topics to the activity's list.
 */
class TopicListLoadTask extends AsyncTask {
    final PaoBarListActivity activity;

    TopicListLoadTask(PaoBarListActivity paobarListActivity) {
        this.activity = paobarListActivity;
    }

    protected ApiResult loadTopics(Void... params) {
        if (this.activity.topicCategory == 0) {
            // Example: after a refresh pageOffset is 0, so page 1 is requested. On success
            // pageOffset becomes 1, and the next load asks for page 2.
            return this.activity.helper.getCategoryTopics(0, this.activity.pageOffset + 1);
        }
        return this.activity.helper.getCategoryTopics(this.activity.topicCategory, this.activity.pageOffset + 1);
    }

    protected void handleResult(ApiResult apiResult) {
        boolean empty = true;
        if (apiResult.code == 0) {
            PaoBarListActivity paoBarListActivity = this.activity;
            paoBarListActivity.pageOffset++;
            this.activity.topics.addAll((Collection) apiResult.data);
            // empty is true only when a page loaded successfully with no topics. Both error
            // branches force it to false, and the flag then goes to updateFooter together with the
            // load-more footer.
            empty = ((List) apiResult.data).isEmpty();
            this.activity.adapter.notifyDataSetChanged();
        } else if (apiResult.hasServerError()) {
            Toast.makeText(this.activity, apiResult.message, Toast.LENGTH_SHORT).show();
            empty = false;
        } else {
            Toast.makeText(this.activity, R.string.error_get_topic_list, Toast.LENGTH_SHORT).show();
            empty = false;
        }
        this.activity.updateFooter(this.activity.loadMoreFooter, false, empty);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadTopics((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((ApiResult) result);
    }
}
