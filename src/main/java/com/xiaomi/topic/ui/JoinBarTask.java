/*
 * Joins the bar shown by a PostListActivity. It reuses BarRequestTask's background call, with the
 * activity's topicCache as the service and its topic id. onPreExecute shows a progress dialog that
 * handleResult dismisses first, so handleResult relies on onPreExecute having run. On success it
 * updates the topic's local membership state and header, hides the join bar and flags the personal
 * page for refresh. On failure it shows a toast.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

class JoinBarTask extends BarRequestTask {

    ProgressDialog progressDialog;
    final PostListActivity activity;

    public JoinBarTask(PostListActivity activity) {
        super(activity, activity.topicCache, activity.topic.id);
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        handleResult(result);
    }
    
    @Override
    protected void handleResult(ApiResult result) {
        progressDialog.dismiss();
        if (result.code == 0) {
            if (activity.topic.hasDottedBit80()) {
                Intent intent = new Intent(activity, JoinBarSuccActivity.class);
                activity.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.welcome_to_bar, Toast.LENGTH_SHORT).show();
            }
            // The local flag and count are changed in place so the header shows the new membership
            // without fetching the topic again.
            activity.topic.involved = true;
            activity.topic.involvedCount++;
            activity.refreshHeader();
            MyPageActivity.autoRefresh = true;
            activity.hideJoinBar();
        } else {
            if (result.hasServerError()) {
                Toast.makeText(context, result.message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, R.string.request_access_bar_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, null, context
                .getString(R.string.requesting_access_bar));
    }
}
