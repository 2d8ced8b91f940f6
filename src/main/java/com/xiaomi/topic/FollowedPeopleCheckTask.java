/*
 * Asks the server how many updates arrived since the last stored check time and shows a
 * new-message notification when there are any. It then passes control to the receiver's topic
 * check.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.os.AsyncTask;

import com.xiaomi.channel.common.utils.PreferenceUtils;

class FollowedPeopleCheckTask extends AsyncTask<Void, Void, ApiResult> {
    final NetworkChangeReceiver receiver;
    final Context context;

    FollowedPeopleCheckTask(NetworkChangeReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        // A missing preference reads as 0.
        return new TopicApi(context).getUpdatesSince(PreferenceUtils.getLong(context, "followed_people_check_time", 0L));
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        if (result.code == 0) {
            // The stored time moves only on code 0, so after a failed query the next run asks
            // again from the same point.
            PreferenceUtils.putLong(context, "followed_people_check_time", System.currentTimeMillis());
            // data is cast to Integer, so a code 0 reply must carry an Integer count.
            if (((Integer) result.data).intValue() > 0) {
                NetworkChangeReceiver.showNewMsgNotification(context, ((Integer) result.data).intValue());
            }
        }
        // Runs whatever the result code, so the topic check always follows.
        receiver.checkFollowedTopics(context);
    }
}
