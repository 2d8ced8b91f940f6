/*
 * Bans one member of the current topic in the background while a progress dialog is shown.
 * AsyncTask runs onPreExecute to show the dialog, then doInBackground to call the helper with
 * user, topic, duration and reason. onPostExecute then runs on the UI thread, dismisses the dialog
 * and toasts the outcome.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

class BanUserTask extends AsyncTask<Void, Void, ApiResult> {

    final ParticipantActivity activity;
    final long userId;
    final String reason;
    private ProgressDialog progressDialog;

    BanUserTask(ParticipantActivity activity, long userId, String reason) {
        this.activity = activity;
        this.userId = userId;
        this.reason = reason;
    }

    /**
     * The duration is in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
     */
    protected ApiResult banUser(Void... params) {
        // ban lasts one day
        return activity.helper.banUser(
                userId,
                activity.topic.id,
                86400000L,
                reason);
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return banUser(params);
    }

    protected void onBanResult(ApiResult result) {
        // progressDialog is assigned in onPreExecute, which AsyncTask runs before this. Code 0
        // means success, a server error shows its own message, and anything else shows a generic
        // failure text.
        progressDialog.dismiss();
        if (result.code != 0) {
            if (result.hasServerError()) {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.ban_user_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, R.string.ban_user_succeed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onBanResult(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.baning_a_user));
    }
}
