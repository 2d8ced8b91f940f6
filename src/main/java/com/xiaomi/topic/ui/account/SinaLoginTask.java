/*
 * Completes a third-party sign-in from a redirect url caught by SinaWebViewClient. The background
 * step logs in with that url plus the cookies in the activity's extraParams, records the account
 * in the shared login state, and returns a status code. The UI step maps the code to an outcome: a
 * toast, finishing with OK, or VerifyPhoneActivity. Codes: 1 means a different local account
 * exists, 2 means no local account, 3 means the local account matches, 4 means failure, and 5
 * means a new account with no local one.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.account.AccountApi;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.AccountStore;
import com.xiaomi.channel.common.account.LoginResult;
import com.xiaomi.channel.common.account.exception.AuthException;
import com.xiaomi.channel.common.account.exception.ServerException;
import com.xiaomi.channel.common.account.exception.WrongPasswordException;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.R;

import java.io.IOException;

class SinaLoginTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Not final, because test builds rewrite its host before the request.
     */
    private String url;
    final MlSinaAuthenticateActivity activity;
    private ProgressDialog progressDialog;
    /**
     * Stays empty unless a WrongPasswordException occurs, so the UI otherwise falls back to the
     * generic failure text.
     */
    private String errorMessage = "";

    public SinaLoginTask(MlSinaAuthenticateActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    protected Integer doSinaLogin(Void... arg0) {
        AccountApi api = new AccountApi(this.activity);
        try {
            // In test builds the production account host prefix is swapped for a test server;
            // other builds send the url unchanged.
            if (BuildFlags.isTest) {
                this.url = this.url.replace("https://account.example/",
                        "http://203.0.113.60:8100/");
            }
            LoginResult result = api.loginWithParams(this.url,
                    this.activity.extraParams,
                    "SINA_WEIBO_MIBA");
            // A null result falls through to the final return, so it is reported as code 4, just
            // like an exception.
            if (result != null) {
                AccountInfo accountInfo = new AccountInfo(result.userId,
                        result.md5, result.userId, result.nickname, null,
                        null);
                accountInfo.setTokenInfo(result);
                accountInfo
                        .setFlags(result.resetFlag, result.newFlag);
                // The account is put into the shared login state before any branching, so every
                // success code leaves it set.
                CommonLoginLauncherActivity.loginState.setAccount(
                        accountInfo, result.timestamp);

                // With a local account, the result is 3 only when the logged-in user id matches
                // it, after the stored name, password, id and login result are refreshed; a
                // different user yields 1 and nothing is stored.
                if (AccountHelper.hasLocalAccount(this.activity)) {
                    if (result.userId.equals(AccountHelper
                            .getCurrentAccount(this.activity).getUuid())) {
                        AccountStore store = new AccountStore(this.activity);
                        store.putStringValue("username",
                                accountInfo.nickname);
                        store.putStringValue("password",
                                accountInfo.password);
                        store.putStringValue("userid",
                                accountInfo.uuid);
                        store.saveLoginResult(result);
                        return 3;
                    }
                    return 1;
                }
                // With no local account, a newFlag of 1 yields 5, and any other value yields 2.
                if (accountInfo.newFlag == 1) {
                    return 5;
                }
                return 2;
            }
        } catch (IOException e) {
            LogUtils.error(e);

        } catch (WrongPasswordException e) {
            LogUtils.error(e);
            errorMessage = this.activity.getString(R.string.sns_auth_error);
        } catch (ServerException e) {
            LogUtils.error(e);
        } catch (AuthException e) {
            LogUtils.error(e);
        }
        // Every caught exception ends here as code 4; only WrongPasswordException also sets a
        // message.
        return 4;
    }

    protected void handleLoginResult(Integer result) {
        // Nothing is shown or started if the activity is finishing, and the dialog is then left as
        // it is.
        if (!this.activity.isFinishing()) {
            this.progressDialog.dismiss();
            // For example, a WrongPasswordException gives code 4 with errorMessage set, so the
            // sns_auth_error text is shown, while a null LoginResult gives code 4 with an empty
            // message and the generic text.
            if (result.intValue() == 4) {
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    Toast.makeText(this.activity, this.errorMessage,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.activity,
                            R.string.common_login_failed, Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (result.intValue() == 3) {
                // The user matches the local account, so the activity closes with RESULT_OK
                // directly.
                CommonLoginLauncherActivity.loginState.pattern = 262;
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
            } else if (result.intValue() == 5) {
                // A new account is sent to phone verification with skippable set to true.
                CommonLoginLauncherActivity.loginState.pattern = 261;
                Intent intent = new Intent(this.activity,
                        VerifyPhoneActivity.class);
                intent.putExtra("skippable", true);
                this.activity.startActivityForResult(intent,
                        VerifyPhoneActivity.REQUEST_CODE);
            } else if (result.intValue() == 2) {
                // No local account and not new, so the activity finishes through its own
                // finishWithOk.
                CommonLoginLauncherActivity.loginState.pattern = 262;
                this.activity.finishWithOk();
            } else {
                // Only code 1 reaches this branch. The choice reads newFlag from
                // loginState.newAccount in shared state, not from this task's result.
                if (CommonLoginLauncherActivity.loginState.newAccount.newFlag == 1) {
                    CommonLoginLauncherActivity.loginState.pattern = 261;
                    Intent intent = new Intent(this.activity,
                            VerifyPhoneActivity.class);
                    intent.putExtra("skippable", true);
                    this.activity.startActivityForResult(intent,
                            VerifyPhoneActivity.REQUEST_CODE);
                } else {
                    CommonLoginLauncherActivity.loginState.pattern = 262;
                    this.activity.finishWithOk();
                }
            }
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return doSinaLogin(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleLoginResult(result);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.activity, null,
                this.activity.getString(R.string.binding));
        this.progressDialog.setCancelable(false);
    }
}
