/*
 * Leaves the activity's current bar. onPreExecute opens a progress dialog, the unsubscribe call
 * runs on a background thread through topicCache, and onUnfollowResult closes the dialog and
 * applies the outcome. Success clears the topic's membership flag, lowers its member count,
 * refreshes the header, shows the join bar again and flags the personal page for refresh. Any
 * non-zero code shows only a generic failure toast.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

class UnfollowBarTask extends AsyncTask<Void, Void, ApiResult> {

    ProgressDialog progressDialog;

    final PostListActivity activity;

    UnfollowBarTask(PostListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return unfollowInBackground();
    }

    protected ApiResult unfollowInBackground() {
        return activity.topicCache.unsubscribeHot(activity.topic.id);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onUnfollowResult(result);
    }

    protected void onUnfollowResult(ApiResult result) {
        // The dialog is dismissed first, so it closes on both success and failure.
        progressDialog.dismiss();
        if (result.code == 0) {
            Toast.makeText(activity, R.string.succ_unfollow_bar,
                    Toast.LENGTH_SHORT).show();
            activity.topic.involved = false;
            activity.topic.involvedCount--;
            activity.refreshHeader();

            MyPageActivity.autoRefresh = true;
            activity.showJoinBar();
        } else {
            Toast.makeText(activity, R.string.request_unfollow_bar_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, null,
                activity.getString(R.string.exiting));
    }
}
