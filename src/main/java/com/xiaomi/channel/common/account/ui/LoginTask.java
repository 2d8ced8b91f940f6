/*
 * Performs a login in the background. doInBackground calls doLogin, which logs in through
 * AccountApi and reduces the outcome to a result code, and onPostExecute passes that code to
 * showResult on the UI thread. Codes are 0 for success, 4 for a wrong password and 1 for any other
 * failure. On success the account and server timestamp go into the static
 * CommonLoginLauncherActivity.loginState; LaunchLoginTask extends showResult to route the launcher
 * onward.
 */
package com.xiaomi.channel.common.account.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountApi;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.LoginResult;
import com.xiaomi.channel.common.account.exception.AuthException;
import com.xiaomi.channel.common.account.exception.ServerException;
import com.xiaomi.channel.common.account.exception.WrongPasswordException;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;

/**
 * An AsyncTask to do login and save user information.
 * 
 */
public class LoginTask extends AsyncTask<Void, Void, Integer> {

    private Activity activity;

    private final String userId;
    private final String password;
    private ProgressDialog progressDialog;
    
    public LoginTask(Activity activity, String userId, String password) {
        this.activity = activity;
        this.userId = userId;
        this.password = password;
    }

    /**
     * Returns 1 both for a null response and for server, I/O or other auth errors.
     */
    protected Integer doLogin(Void... params) {
        AccountApi api = new AccountApi(activity);
        try {
            LoginResult respBean = api.loginWithHash(userId, password);

            if (respBean != null) {
                AccountInfo accountInfo = new AccountInfo(userId, password,
                        respBean.userId, respBean.nickname, null, null);
                accountInfo.setTokenInfo(respBean);
                // Creates the shared state if none has been set, so setAccount never runs on null.
                if (CommonLoginLauncherActivity.loginState == null) {
                    CommonLoginLauncherActivity.loginState = new LoginState();
                }
                CommonLoginLauncherActivity.loginState.setAccount(accountInfo, respBean.timestamp);
                return 0;
            }
        } catch (ServerException e) {
            // ServerException and WrongPasswordException are AuthException subclasses, so Java
            // requires them to be caught before the AuthException clause.
            LogUtils.error(e);
        } catch (WrongPasswordException we) {
            LogUtils.error(we);
            return 4;
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (AuthException e) {
            LogUtils.error(e);
        }

        return 1;
    }

    protected void showResult(Integer result) {
        // Skips all UI work, including dismissing the dialog, once the activity is finishing;
        // progressDialog was set in onPreExecute, which runs before this.
        if (!this.activity.isFinishing()) {
            this.progressDialog.dismiss();

            if (result == 0) {
                // Marks the shared state as a password login; it is non-null here because doLogin
                // set it on the success path.
                CommonLoginLauncherActivity.loginState.pattern = 257;
            } else if (4 == result) {
                Toast.makeText(this.activity, StringRes.wrongPassword, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity, StringRes.loginFailed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return doLogin(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(this.activity, null, this.activity
                .getString(StringRes.loggingIn));
    }
}
