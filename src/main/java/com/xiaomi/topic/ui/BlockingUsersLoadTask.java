/*
 * Loads one page of blocked users in the background and merges it into the activity's list, paging
 * by the activity's running count. onPreExecute shows the loading state. doInBackground asks the
 * helper for the next page. onPostExecute reports failures, appends the results and refreshes the
 * footer.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;
import java.util.List;

class BlockingUsersLoadTask extends AsyncTask<Void, Void, ApiResult> {
    final BlockingUsersActivity activity;

    BlockingUsersLoadTask(BlockingUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        this.activity.showLoading();
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        // The page size is fixed at 20 and the offset is the count already loaded, so with 40
        // loaded it passes offset 40 and size 20.
        return this.activity.topicHelper.getBlockingUsers(this.activity.loadedCount, 20);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        boolean atEnd = false;
        this.activity.loading = false;
        // A nonzero code is a failure. The toast prefers the server's own message, then tells a
        // failed request apart from a missing network.
        if (result.code != 0) {
            if (result.hasServerError()) {
                Toast.makeText(this.activity, result.message, Toast.LENGTH_LONG).show();
            } else if (NetworkUtils.isNetworkAvailable(this.activity)) {
                Toast.makeText(this.activity, R.string.refresh_blocking_users_failed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
            }
            if (this.activity.blockedUsers.isEmpty()) {
                this.activity.showEmptyState(true);
            }
        } else {
            // Only an empty page marks the end, so a short page of 5 still leaves atEnd false.
            this.activity.loadedCount += ((List) result.data).size();
            this.activity.blockedUsers.addAll((Collection) result.data);
            atEnd = ((List) result.data).isEmpty();
            this.activity.adapter.notifyDataSetChanged();
            if (this.activity.blockedUsers.isEmpty()) {
                this.activity.showEmptyState(false);
            }
        }
        // loading is already false here, and atEnd stays false after a failure.
        this.activity.updateFooter(this.activity.loading, atEnd);
    }
}
