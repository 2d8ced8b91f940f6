/*
 * Changes the current account's password in the background. onPreExecute shows a progress dialog,
 * and the worker hashes the new password and sends it with the account token. onPostExecute then
 * dismisses the dialog and either closes the screen with RESULT_OK or shows a failure toast.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountController;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.AccountStore;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

class ResetPasswordTask extends AsyncTask<Void, Void, Boolean> {

    final ResetPasswordActivity activity;
    /**
     * Assigned only in onPreExecute, which the framework runs before onPostExecute reads it.
     */
    private ProgressDialog progressDialog;
    final String password;

    ResetPasswordTask(ResetPasswordActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    protected Boolean resetPassword(Void... params) {
        String encodedPassword = NetworkUtils.hashPassword(password);
        AccountHelper account = AccountHelper.getCurrentAccount(activity);
        // Expects a current account to exist; the controller's boolean return becomes the task
        // result.
        return new AccountController(activity).changePassword(account.getToken(),encodedPassword);
    }

    protected void onPasswordReset(Boolean result) {
        // When the activity is already finishing, nothing is dismissed or shown.
        if (!activity.isFinishing()) {
            progressDialog.dismiss();
            if (result) {
                Toast.makeText(activity, R.string.setting_pwd_succeed, Toast.LENGTH_SHORT).show();
                // On success the reset flag is stored as 1 before setResult and finish, so it is
                // already saved by the time the caller handles the result.
                new AccountStore(activity).putIntValue("reset", 1);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                NetworkUtils.showToast(activity.getString(R.string.setting_pwd_failed), activity);
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return resetPassword(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onPasswordReset(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, null,
                activity.getString(R.string.setting_pwd));
    }
}
