/*
 * Shows a non-cancelable progress dialog, then loads account data in the background. It locates
 * the account, syncs the user profile from the server and refreshes invite settings for the
 * current user id. Finally it dismisses the dialog and finishes the launcher activity.
 */
package com.xiaomi.topic.ui.account;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.topic.AtInviteSettings;
import com.xiaomi.topic.R;
import com.xiaomi.topic.UserProfile;

class UserInfoLoadTask extends AsyncTask<Void, Void, Void> {

    final TopicLoginLauncherActivity activity;
    ProgressDialog progressDialog;

    UserInfoLoadTask(TopicLoginLauncherActivity activity) {
        this.activity = activity;
    }

    protected Void loadUserInfo(Void... params) {
        // findXiaomiAccount runs first, before the profile sync and before the current account's
        // uuid is read for the settings refresh.
        this.activity.findXiaomiAccount();
        UserProfile.syncFromServer(this.activity.getApplicationContext());
        // A current account is expected here, since getUuid is called on it directly.
        String userId = AccountHelper.getCurrentAccount(this.activity
                .getApplicationContext()).getUuid();
        AtInviteSettings.refreshSettings(
                this.activity.getApplicationContext(), userId);
        return null;
    }

    protected void onUserInfoLoaded(Void result) {
        // The activity finishes once the background steps return, and no result is set here.
        this.progressDialog.dismiss();
        this.activity.finish();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadUserInfo(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onUserInfoLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage(this.activity
                .getString(R.string.get_user_info));
        // The dialog is not cancelable, so it stays up until onPostExecute dismisses it and closes
        // the activity.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }
}
