/*
 * Signs in with a username and password on a background thread and turns the outcome into an
 * integer code that the UI thread acts on. login runs in doInBackground, fills the shared
 * CommonLoginLauncherActivity.loginState and, when the account matches the device's system
 * account, stores the credentials through loginActivity.loginHelper. handleLoginResult runs in
 * onPostExecute, dismisses the progress dialog created in onPreExecute, then finishes, shows a
 * toast, asks for confirmation or opens profile completion. Codes: 0 no system account, 1 generic
 * failure, 2 system account differs, 3 wrong password, 4 matches system account, 6 certificate
 * validation failure.
 */
package com.xiaomi.topic.ui.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountApi;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.LoginResult;
import com.xiaomi.channel.common.account.exception.AuthException;
import com.xiaomi.channel.common.account.exception.ServerException;
import com.xiaomi.channel.common.account.exception.WrongPasswordException;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

class LoginTask extends AsyncTask<Void, Void, Integer> {
    final LoginActivity loginActivity;
    private final String username;
    private final String password;

    private ProgressDialog progressDialog;

    public LoginTask(LoginActivity loginActivity, String username, String password) {
        this.loginActivity = loginActivity;
        this.username = username;
        this.password = password;
    }

    /**
     * Any path that does not return a specific code ends at 1, including a null LoginResult,
     * ServerException, AuthException and IOExceptions other than the certificate case.
     */
    protected Integer login(Void... params) {
        AccountApi accountManager = new AccountApi(loginActivity);
        try {
            LoginResult loginResult = accountManager.loginWithHash(username, password);

            if (loginResult != null) {
                // 填充LoginState。
                AccountInfo accountInfo = new AccountInfo(username, password, loginResult.userId, loginResult.nickname,
                        null, null);
                accountInfo.setTokenInfo(loginResult);
                // The login state is filled before the system-account check, so codes 0, 2 and 4
                // all leave this account in loginState.
                CommonLoginLauncherActivity.loginState.setAccount(accountInfo, loginResult.timestamp);
                if (AccountHelper.hasSystemAccount(loginActivity)) {
                    // Credentials are stored only when the system account's uuid equals the
                    // returned userId; a mismatch returns 2 without saving anything.
                    if (TextUtils.equals(AccountHelper.getSystemAccount(loginActivity).getUuid(),
                            loginResult.userId)) {
                        // 保存登录数据
                        loginActivity.loginHelper.putStringValue("username", username);
                        loginActivity.loginHelper.putStringValue("password", password);
                        loginActivity.loginHelper.putStringValue("userid", loginResult.userId);
                        loginActivity.loginHelper.saveLoginResult(loginResult);
                        return 4;
                    } else {
                        return 2;
                    }
                } else {
                    return 0;
                }
            }
        } catch (ServerException e) {
            LogUtils.error(e);
        } catch (WrongPasswordException e) {
            LogUtils.error(e);
            return 3;
        } catch (IOException e) {
            LogUtils.error(e);
            // Only an SSLHandshakeException whose message mentions ExtCertPathValidatorException
            // yields 6; other handshake failures fall through to 1.
            if (e instanceof SSLHandshakeException) {
                // 服务器校验不过，很有可能是手机系统时间不对，需要重设系统时间
                if (e.getMessage() != null
                        && e.getMessage().contains("ExtCertPathValidatorException")) {
                    return 6;
                }
            }
        } catch (AuthException e) {
            LogUtils.error(e);
        }

        return 1;
    }

    protected void handleLoginResult(Integer result) {
        // When the activity is already finishing, this returns before dismissing the progress
        // dialog, so no UI is touched on a closing activity.
        if (loginActivity.isFinishing()) {
            return;
        }
        progressDialog.dismiss();
        if (4 == result) {

            CommonLoginLauncherActivity.loginState.pattern = 258;

            // 登录成功
            
            loginActivity.finishWithResult();
        } else if (1 == result) {
            Toast.makeText(loginActivity, R.string.login_failed, Toast.LENGTH_SHORT)
                    .show();
        } else if (3 == result) {
            Toast.makeText(loginActivity, R.string.wrong_password, Toast.LENGTH_SHORT)
                    .show();
        } else if (2 == result) {
            // Code 2: the user confirms through a dialog whether to continue with an account that
            // differs from the system account.
            LoginWarningOkRunnable onOk = new LoginWarningOkRunnable(this);
            LoginWarningCancelRunnable onCancel = new LoginWarningCancelRunnable(this);

            NetworkUtils.showConfirmDialog(loginActivity.getString(R.string.login_warning), loginActivity, onOk, onCancel);
        } else if (result == 0) {
            // Code 0: profile completion is required only when the new account has no nickname;
            // otherwise the login is complete.
            if (TextUtils.isEmpty(CommonLoginLauncherActivity.loginState.newAccount.nickname)) {
                Intent newCompleteUserActivity = new Intent(loginActivity,
                        NewCompleteUserInfoActivity.class);
                loginActivity.startActivityForResult(newCompleteUserActivity,
                        NewCompleteUserInfoActivity.requestCode);
            } else {
                loginActivity.finishWithResult();
            }
        } else if (6 == result) {
            Toast.makeText(loginActivity, R.string.login_error_incorrect_system_time,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog must exist before handleLoginResult dismisses it, and AsyncTask guarantees this
     * by calling onPreExecute first, on the UI thread.
     */
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(loginActivity, null,
                loginActivity.getString(R.string.logining));
    }

    protected Integer doInBackground(Void... params) {
        return login(params);
    }

    protected void onPostExecute(Integer result) {
        handleLoginResult(result);
    }

}
