/*
 * Follows the VIPs selected in FollowMiliaoVipActivity. A progress dialog is shown on the UI
 * thread and the selected ids are sent in the background. The result then either closes the screen
 * on success or shows a toast on failure. The dialog field is set in onPreExecute and dismissed in
 * onPostExecute, so the task has to be run through execute.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;

import java.util.ArrayList;

class FollowVipTask extends AsyncTask<Void, Integer, ApiResult> {

    final FollowMiliaoVipActivity activity;
    private ProgressDialog progressDialog;

    FollowVipTask(FollowMiliaoVipActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        TopicApi api = new TopicApi(activity.getApplicationContext());
        // Takes a snapshot of selectedIds into a new list before the call.
        return api.addVipUsers(new ArrayList<Long>(activity.selectedIds));
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, null,
                activity.getString(R.string.dialog_msg_following));
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        progressDialog.dismiss();
        if (result.code == 0) {
            Toast.makeText(activity, R.string.vip_guide_request_follow_succeed, Toast.LENGTH_SHORT)
                .show();
            activity.finish();
        } else {
            // A server error shows the server's own message, and any other failure falls back to
            // the generic failure string.
            if (result.hasServerError()) {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.vip_guide_request_follow_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    
}
