/*
 * Loads the friend list through BaseLoadTask. On success it installs the list as the screen's
 * static friend list, rebuilds the selection and refreshes the grid.
 */
package com.xiaomi.topic.ui;

import android.content.Context;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.data.BuddyInfo;

import java.util.List;

class FollowFriendsLoadTask extends BaseLoadTask {
    final FollowMiliaoFriendsActivity activity;
    FollowFriendsLoadTask(FollowMiliaoFriendsActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    protected void handleResult(ApiResult result) {
        if (result.code == 0) {
            FollowMiliaoFriendsActivity.setFriendList((List<BuddyInfo>)result.data);
            // The selection is rebuilt after the list changes so selectedIds matches the new
            // entries; a failed result leaves everything as it was.
            activity.collectSelectedIds();
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        handleResult(result);
    }
}
