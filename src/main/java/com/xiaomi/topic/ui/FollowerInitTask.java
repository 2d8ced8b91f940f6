/*
 * Completes the initial load for FollowerActivity. On a zero result code, unless the activity is
 * finishing, it stores the returned data as newFriends and refreshes the new-friends hint.
 * Non-zero results are ignored.
 */
package com.xiaomi.topic.ui;

import android.content.Context;

import com.xiaomi.topic.ApiResult;

import java.util.List;

class FollowerInitTask extends BaseLoadTask {

    final FollowerActivity activity;

    FollowerInitTask(FollowerActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    protected void onInitLoaded(ApiResult result) {
        if (result.code == 0 && !activity.isFinishing()) {
            activity.newFriends = (List) result.data;
            activity.updateNewFriendsHint();
        }
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onInitLoaded(result);
    }

}
