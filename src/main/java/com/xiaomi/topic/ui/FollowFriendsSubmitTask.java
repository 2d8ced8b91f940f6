/*
 * Submits a follow request for every selected friend id while a progress dialog covers the wait.
 * On success it marks the local buddy data dirty, drops the followed friends from the shared
 * friend list, and finishes with RESULT_OK and a result_buddy_followed extra. On failure the
 * screen stays open with an error toast.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.BuddyInfo;

import java.util.ArrayList;
import java.util.Set;

class FollowFriendsSubmitTask extends AsyncTask<Void, Void, ApiResult> {
    final FollowMiliaoFriendsActivity activity;
    private ProgressDialog progressDialog;

    FollowFriendsSubmitTask(FollowMiliaoFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        // The selected set is copied into a new ArrayList for the request.
        return new TopicApi(activity.getApplicationContext()).addFriends(
                new ArrayList<Long>(activity.selectedIds));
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
            BuddySelectActivity.setLocalBuddyDirty(activity.getApplicationContext(), true);

            // For each followed id, only the first matching entry is removed. Breaking right after
            // remove also avoids skipping the element that shifts into index i. For example,
            // following ids 5 and 9 from a list of 10 leaves 8.
            for (Long val : (Set<Long>) activity.selectedIds) {
                for (int i = 0; i < FollowMiliaoFriendsActivity.friendList.size(); ++i) {
                    if (((BuddyInfo) FollowMiliaoFriendsActivity.friendList.get(i)).userId == val.longValue()) {
                        FollowMiliaoFriendsActivity.friendList.remove(i);
                        break;
                    }
                }
            }

            Toast.makeText(activity, R.string.request_follow_succeed, Toast.LENGTH_SHORT).show();
            Intent it = new Intent();
            // Lets the calling screen see, through onActivityResult data, that the follow went
            // through.
            it.putExtra("result_buddy_followed", true);
            activity.setResult(Activity.RESULT_OK, it);
            activity.finish();
        } else {
            if (result.hasServerError()) {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.request_follow_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
