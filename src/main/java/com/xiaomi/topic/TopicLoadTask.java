/*
 * Loads a message bundle for the notice types enabled in settings and stores it in the database on
 * the background thread. On the main thread it then shows a notification for the loaded items. On
 * an error code or an empty list, it asks the receiver to check followed people instead.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.os.AsyncTask;

import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.ui.TopicTabActivity;

import java.util.ArrayList;
import java.util.List;

class TopicLoadTask extends AsyncTask<Void, Void, ApiResult> {
    final NetworkChangeReceiver receiver;
    final Context context;
    TopicLoadTask(NetworkChangeReceiver rec, Context context) {
        this.receiver = rec;
        this.context = context;
    }

    protected ApiResult loadInBackground(Void... params) {
        ApiResult result = new TopicApi(context).getMessageBundle(TopicTabActivity.getEnabledNoticeTypes(context));
        if (result.code == 0) {
            // Saves a new ArrayList built from the result, and only when the code is 0.
            DbAccessor.saveNotices(new ArrayList((List) result.data));
        }
        return result;
    }

    protected void showTopics(ApiResult r) {
       if (r.code != 0 || ((List) r.data).isEmpty()) {
           receiver.checkFollowedPeople(context);
       } else {
           TopicTabActivity.showNewMsgNotification(context, (List) r.data);
       }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        showTopics(result);
    }
}
