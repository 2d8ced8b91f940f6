/*
 * Logs in with a system account's auth result. onPreExecute shows a progress dialog, the worker
 * turns the first Pair into a LoginResult through AccountApi, and the UI step either explains the
 * failure or records the account and moves on. A missing nickname leads to
 * NewCompleteUserInfoActivity; otherwise the activity closes with finishWithOk. The exception
 * field carries an authenticator failure from the worker to the UI step.
 */
package com.xiaomi.topic.ui.account;

import android.accounts.AuthenticatorException;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountApi;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.LoginResult;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

class SystemLoginTask extends
        AsyncTask<Pair, Void, LoginResult> {

    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask runs the two in that
     * order, so the UI step sees the value.
     */
    private Exception exception;
    final SystemLoginActivity activity;
    private ProgressDialog progressDialog;

    SystemLoginTask(SystemLoginActivity activity) {
        this.activity = activity;
    }

    protected LoginResult authenticate(Pair... params) {
        AccountApi accountApi = new AccountApi();
        LoginResult result = null;
        try {
            // Only the first Pair is used, so at least one must be passed.
            result = accountApi.loginWithFuture(params[0]);
        } catch (AuthenticatorException e) {
            this.exception = e;
        }
        return result;
    }

    protected void onAuthenticated(LoginResult loginResult) {
        // The dialog is dismissed only while the activity is alive, but the result below is
        // handled either way.
        if (!this.activity.isFinishing()) {
            this.progressDialog.dismiss();
        }
        // Failure messages are checked in order: no network first, then a recorded authenticator
        // exception, otherwise the generic failure. For example, being offline with an exception
        // still shows network_unavailable.
        if (loginResult == null) {
            if (!NetworkUtils.isNetworkAvailable(AppState.getApplication())) {
                Toast.makeText(this.activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            } else if (this.exception != null) {
                Toast.makeText(this.activity, R.string.login_miui_no_authenticator, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity, R.string.login_system_account_failed,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            AccountInfo accountInfo = new AccountInfo(loginResult.userId, null,
                    loginResult.userId, loginResult.nickname, null, null);
            accountInfo.setTokenInfo(loginResult);
            // The account goes into the shared login state before the next screen is chosen, so it
            // is set on both paths.
            CommonLoginLauncherActivity.loginState.setAccount(accountInfo, loginResult.timestamp);
            // A null or empty nickname opens the user-info screen for a result, with
            // phone_skippable set to true.
            if (TextUtils.isEmpty(loginResult.nickname)) {
                Intent intent = new Intent(this.activity, NewCompleteUserInfoActivity.class);
                intent.putExtra("phone_skippable", true);
                this.activity.startActivityForResult(intent,
                        NewCompleteUserInfoActivity.requestCode);
            } else {
                this.activity.finishWithOk();
            }
        }
    }

    @Override
    protected LoginResult doInBackground(Pair... params) {
        return authenticate(params);
    }

    @Override
    protected void onPostExecute(LoginResult loginResult) {
        onAuthenticated(loginResult);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.activity, null,
                this.activity.getString(R.string.logining));
    }
}
