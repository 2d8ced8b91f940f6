package com.xiaomi.topic.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.List;

/**
 * Sends the chosen users as invitations to a bar in the background, showing a progress dialog
 * meanwhile. onPreExecute shows the dialog, doInBackground calls addHotFriends, and onPostExecute
 * dismisses it. Success shows a toast. Failure may toast the server message and always opens a
 * dialog: with network it offers a retry through RetryInviteListener, and without it offers a
 * network settings button.
 */
class SendInvitesTask extends AsyncTask {
    final long barId;
    /**
     * barId and userList are kept so the retry listener can resend exactly the same request.
     */
    final List userList;
    ProgressDialog progressDialog;
    final PostListActivity activity;

    SendInvitesTask(PostListActivity postListActivity, long l, List list) {
        activity = postListActivity;
        barId = l;
        userList = list;
    }

    /**
     * Runs on the background thread; the cache call's result is returned unchanged for
     * showInviteResult.
     */
    protected ApiResult sendInvites(Void... avoid) {
        return activity.topicCache.addHotFriends(barId,
                userList);
    }

    protected void showInviteResult(ApiResult apiresult) {
        progressDialog.dismiss();
        if (apiresult.code == 0) {
            Toast.makeText(activity.appContext,
                    R.string.send_invite_success,
                    Toast.LENGTH_SHORT).show();
        } else {
            // A server message toast is shown in addition to the dialog below, not instead of it.
            if (apiresult.hasServerError()) {
                Toast.makeText(activity, apiresult.message,
                        Toast.LENGTH_LONG).show();
            }
            AlertDialog.Builder builder = (new android.app.AlertDialog.Builder(
                    activity)).setTitle(R.string.topic_hint).setNegativeButton(
                    R.string.cancel, null);
            // The network check happens at result time, so the dialog reflects the current
            // connection rather than the state when the request was made.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                (builder.setMessage(R.string.send_invite_failed).setPositiveButton(
                        R.string.retry, new RetryInviteListener(this))).create().show();
            } else {
                (builder.setMessage(R.string.network_problem)).setPositiveButton(
                        R.string.network_setting, new SendInvitesNetworkSettingsListener(this)).show();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] aobj) {
        return sendInvites((Void[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showInviteResult((ApiResult) obj);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created with the application context, while its message text comes from
        // the activity.
        progressDialog = ProgressDialog.show(activity.appContext, null,
                activity.getString(R.string.send_invite_to_bar));
    }
}
