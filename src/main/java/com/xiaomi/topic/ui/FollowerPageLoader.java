/*
 * Drives the refresh load of the follower list's first page. tryBeginLoad claims the activity's
 * loading flag, and requestPage fetches up to 20 friends from offset 0 into the result field.
 * onLoadFinished then applies that stored result: it replaces the items and resets pageIndex, so
 * that FollowerPageTask continues after them.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.RefreshLoadListener;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;
import java.util.List;

class FollowerPageLoader implements RefreshLoadListener {

    final FollowerActivity activity;
    private ApiResult result;

    FollowerPageLoader(FollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinished(boolean success) {
        // result stays null until requestPage has stored one, and in that case the loading flag
        // and the list are left untouched.
        if (result != null) {
            activity.loading = false;
            if (result.code != 0) {
                Toast.makeText(activity, R.string.refresh_followers_failed, Toast.LENGTH_SHORT)
                        .show();
                if (activity.items.isEmpty()) {
                    activity.showEmptyOrError(true);
                }
            } else {
                // A refresh restarts paging: with 20 friends returned, pageIndex becomes 20 and
                // the next page starts there.
                activity.pageIndex = ((List) result.data).size();
                activity.items.clear();
                activity.items.addAll((Collection) result.data);
                activity.adapter.notifyDataSetChanged();
                if (activity.items.isEmpty()) {
                    activity.showEmptyOrError(false);
                }
            }
            // Starts the new-friends load only if it has not been fetched yet.
            if (activity.newFriends == null) {
                activity.loadFollowers();
            }
        }
    }

    @Override
    public boolean tryBeginLoad() {
        if (activity.loading) {
            return false;
        } else {
            activity.showList();
            activity.loading = true;
            return true;
        }
    }

    @Override
    public boolean requestPage() {
        result = activity.dataManager.getFriendList(activity.userId, 0, 20);
        return true;
    }

}
