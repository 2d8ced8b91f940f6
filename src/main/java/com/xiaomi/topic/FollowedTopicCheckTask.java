/*
 * Fetches the current user's hot topics in the background. On a code 0 reply it shows a
 * notification for the first topic that has unread threads.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.os.AsyncTask;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.topic.data.TopicInfo;

import java.util.List;

class FollowedTopicCheckTask extends AsyncTask<Void, Void, ApiResult> {
    final NetworkChangeReceiver receiver;
    final Context context;

    FollowedTopicCheckTask(NetworkChangeReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        // The account uuid must parse as a long; otherwise Long.parseLong throws
        // NumberFormatException on the background thread.
        return new TopicApi(context).getUserHots(Long.parseLong(AccountHelper.getInstance(context).getUuid()));
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        if (result.code == 0) {
            for (Object bar : (List) result.data) {
                if (((TopicInfo) bar).unreadThreadCount > 0) {
                    // Returning here limits a run to one notification, even when several topics
                    // have unread threads.
                    NetworkChangeReceiver.showTopicNotification(context, (TopicInfo) bar);
                    return;
                }
            }
        }
    }
}
