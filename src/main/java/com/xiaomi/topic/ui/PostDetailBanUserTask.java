/*
 * Bans the given user from the bar of the post shown in PostDetailActivity. onPreExecute opens a
 * progress dialog on the UI thread. The worker thread then calls the activity's
 * barNavigator.banUser with the post's hotId, a fixed duration and the reason. Finally,
 * onPostExecute closes the dialog and reports the outcome in a toast.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

/**
 * Bans a user from the current post's hotId on a worker thread, with a progress dialog shown until
 * the reply arrives.
 */
class PostDetailBanUserTask extends AsyncTask<Void, Void, ApiResult> {
    /**
     * Set in onPreExecute and dismissed in onBanResult; it stays null if the task is never
     * executed.
     */
    private ProgressDialog progressDialog;
    final PostDetailActivity activity;
    /**
     * The user to ban; reason is passed to banUser as given.
     */
    final long userId;
    final String reason;

    PostDetailBanUserTask(PostDetailActivity activity, long userId, String reason) {
        this.activity = activity;
        this.userId = userId;
        this.reason = reason;
    }

    protected ApiResult banUser(Void... params) {
        // ban duration: 24 hours in milliseconds
        return this.activity.barNavigator.banUser(this.userId, this.activity.post.hotId, 86400000L, this.reason);
    }

    /**
     * The dialog is dismissed on every path. A nonzero code is a failure, and the server message
     * is shown if present.
     */
    protected void onBanResult(ApiResult result) {
        this.progressDialog.dismiss();
        if (result.code != 0) {
            if (result.hasServerError()) {
                Toast.makeText(this.activity, result.message, Toast.LENGTH_SHORT).show();
                return;
            } else {
                Toast.makeText(this.activity, R.string.ban_user_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Reached only for code 0, since both failure branches return.
        Toast.makeText(this.activity, R.string.ban_user_succeed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return banUser(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onBanResult(result);
    }

    @Override
    protected void onPreExecute() {
        // This runs on the UI thread before doInBackground, so onBanResult can rely on the dialog
        // existing.
        this.progressDialog = ProgressDialog.show(this.activity, null, this.activity.getString(R.string.baning_a_user));
    }
}
