/*
 * Loads the next page of up to 20 friends for FollowerActivity, starting at pageIndex, and appends
 * them to the items already shown. The background call reads pageIndex, and the UI-thread result
 * advances it and clears the activity's loading flag. Finally the footer is updated with whether
 * an empty page marked the end of the list.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;
import java.util.List;

class FollowerPageTask extends AsyncTask<Void, Integer, ApiResult> {

    final FollowerActivity activity;

    FollowerPageTask(FollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return activity.dataManager.getFriendList(activity.userId, activity.pageIndex, 20);
    }

    @Override
    protected void onPreExecute() {
        activity.showList();
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        activity.loading = false;
        boolean reachedEnd = false;
        if (result.code != 0) {
            // The server's message comes first; otherwise the toast is a generic failure or a
            // no-network message, depending on current connectivity.
            if (result.hasServerError()) {
                Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
            } else if (NetworkUtils.isNetworkConnected(activity)) {
                Toast.makeText(activity, R.string.refresh_followers_failed, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
            }

            if (activity.items.isEmpty()) {
                activity.showEmptyOrError(true);
            }
        } else {
            // With pageIndex 20 and 15 rows returned, pageIndex becomes 35, while an empty page
            // leaves it unchanged and sets reachedEnd.
            activity.pageIndex += ((List) result.data).size();
            activity.items.addAll((Collection) result.data);
            reachedEnd = ((List) result.data).isEmpty();
            activity.adapter.notifyDataSetChanged();
            if (activity.items.isEmpty()) {
                activity.showEmptyOrError(false);
            }
        }
        activity.updateFooter(activity.loading, reachedEnd);
    }

}
