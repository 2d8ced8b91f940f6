/*
 * Drives a pull-to-refresh of the blocked-user list in BlockingUsersActivity. isRefreshAllowed
 * claims the activity's loading flag, doRefresh fetches the list through the activity's
 * topicHelper and keeps it in loadResult, and onRefreshDone applies that result to the activity's
 * list and adapter and releases the flag.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.topic.R;

import java.util.Collection;
import java.util.List;

class BlockingUsersListener implements PullRefreshListener {

    final BlockingUsersActivity activity;

    private com.xiaomi.topic.ApiResult loadResult;

    BlockingUsersListener(BlockingUsersActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean isRefreshAllowed() {
        boolean success = false;
        // A refresh that is already running refuses a second one. Otherwise the loading view is
        // shown and the flag is set, and onRefreshDone clears it again.
        if (activity.loading) {
            success = false;
        } else {
            activity.showLoading();
            activity.loading = true;
            success = true;
        }
        return success;
    }

    @Override
    public boolean doRefresh() {

        loadResult = activity.topicHelper.getBlockingUsers(0, 20);
        return true;
    }

    @Override
    public void onPullStart() {

    }

    @Override
    public void onRefreshDone(boolean cancelled) {

        if (loadResult != null) {
            activity.loading = false;
            // A non-zero code keeps the old list. The empty state is shown, with true, only when
            // nothing was loaded before.
            if (loadResult.code != 0) {
                Toast.makeText(activity, R.string.refresh_blocking_users_failed, Toast.LENGTH_SHORT).show();
                if (activity.blockedUsers.isEmpty()) {
                    activity.showEmptyState(true);
                }
            } else {
                // On success the list is replaced wholesale and loadedCount records how many items
                // came back, e.g. 20 users returned gives 20.
                activity.loadedCount = ((List) loadResult.data).size();
                activity.blockedUsers.clear();
                activity.blockedUsers.addAll((Collection) loadResult.data);
                activity.adapter.notifyDataSetChanged();
                if (activity.blockedUsers.isEmpty()) {
                    activity.showEmptyState(false);
                }
            }
        }
    }
}
