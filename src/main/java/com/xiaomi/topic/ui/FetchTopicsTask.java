/*
 * Background task that fetches the message bundle for the enabled notice types and saves the
 * notices to the database on success. Back on the UI thread it updates the unread count, posts a
 * notification for new items and starts background sync. A failure only surfaces, as a toast, when
 * the result reports a server error.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.cache.DbAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class FetchTopicsTask extends AsyncTask<Void, Void, ApiResult> {

    final TopicTabActivity activity;

    FetchTopicsTask(TopicTabActivity activity)
    {
        this.activity = activity;
    }

    protected ApiResult doInBackground(Void... params) {
        return fetchTopics(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onTopicsLoaded(result);
    }

    protected ApiResult fetchTopics(Void... params) {

        ApiResult result = activity.dataHelper.getMessageBundle(TopicTabActivity.getEnabledNoticeTypes(activity));

        // Only successful results are saved, and the data is copied into a new ArrayList first.
        if (result.code == 0) {
            DbAccessor.saveNotices(new ArrayList((Collection) result.data));
        }

        return result;
    }

    protected void onTopicsLoaded(ApiResult result) {

        if (result.code == 0) {
            // Unless the tab at index 3 is current, the number of fetched items is added to the
            // unread notice count.
            if (activity.tabHost.getCurrentTab() != 3) {
                activity.addNoticeUnread(((List) result.data).size());
            }
            if (result.data != null && ((List) result.data).size() != 0) {
                TopicTabActivity.showNewMsgNotification(activity, (List) result.data);
            }
            activity.startBackgroundSync();
        } else if (result.hasServerError()) {
            Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
        }
    }

}
