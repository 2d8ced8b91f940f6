/*
 * Abstract activity that decides how a login starts and hands each outcome to hooks its subclasses
 * implement: showLoginPage, onAccountReady, onLoginFallback and onLoginResult. onCreate creates a
 * fresh static LoginState. It then either resumes a pending login, or checks the network and picks
 * a route from the intent extras and the device's accounts. Credentials in the intent go to
 * LaunchLoginTask, which calls back into showLoginPage or onLoginResult on the UI thread. The
 * static loginState is shared with LoginTask and LoginState and is reset in onDestroy.
 */
package com.xiaomi.channel.common.account.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.network.NetworkStatus;

/**
 * The launcher of the login procedure.
 */
public abstract class CommonLoginLauncherActivity extends Activity {

    public static final int loginFlag = CommonApplication.nextSequence();
    /**
     * Read from the "login_type" extra in onCreate. Value 2 shows login page 2 before any account
     * lookup, 1 shows page 1 when no account is found, and 0, the default, falls back.
     */
    private int loginType = 0;
    protected Account account;

    /**
     * Shared across the login classes: created in onCreate, filled by LoginTask.doLogin, read by
     * LoginState.saveToPreferences and reset in onDestroy.
     */
    public static LoginState loginState;

    private void loginWithCredentials(String miId, String pwd) {
        new LaunchLoginTask(this, this, miId, pwd).execute();
    }

    private boolean hasCredentialExtras(Intent intent) {
        String miId = intent.getStringExtra("login_miid");
        String pwd = intent.getStringExtra("login_password");

        return (!TextUtils.isEmpty(miId) && !TextUtils.isEmpty(pwd));
    }

    /**
     * Takes the first account of type "com.xiaomi". When there is none, the field keeps its
     * earlier value, which is null unless a previous lookup set it.
     */
    private Account findXiaomiAccount() {
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.xiaomi");
        if (accounts.length > 0) {
            account = accounts[0];
        }

        return account;
    }

    /**
     * Process the login results.
     */
    private synchronized void resumeLogin() {
        // When already logged in, the result is reported as RESULT_OK; otherwise the same routing
        // as onCreate runs, minus the credential-extras branch.
        if (!AccountHelper.isLoggedIn(this)) {
            if (this.loginType == 2) {
                showLoginPage(2);
            } else if (findXiaomiAccount() != null) {
                onAccountReady(loginType);
            } else if (this.loginType == 1) {
                showLoginPage(1);
            } else {
                onLoginFallback();
            }
        } else {
            onLoginResult(Activity.RESULT_OK);
        }
    }

    protected abstract void onLoginFallback();

    protected abstract void showLoginPage(int loginType);

    protected abstract void onAccountReady(int loginType2);

    protected abstract void onLoginResult(int resultCode);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result code whatever the requestCode, so any activity started from here
        // ends the launch with its result.
        onLoginResult(resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.loginLauncher);

        Intent intent = getIntent();
        loginState = new LoginState();

        loginType = intent.getIntExtra("login_type", 0);
        LogUtils.debug("start the CommonLoginLauncherActivity.");

        // A negative active network type means no connection; both the dialog's confirm button and
        // cancelling it finish this activity.
        if (!AccountHelper.hasPendingLogin(this)) {
            if (NetworkStatus.getActiveNetworkType(this) < 0) {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle(StringRes.noNetworkTitle);
                dialog.setMessage(getResources().getString(StringRes.noNetworkMessage));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, 
                        getResources().getString(StringRes.confirm),
                        new FinishClickListener(this));
                dialog.setOnCancelListener(new FinishCancelListener(this));
                dialog.show();
            } else {
                if (hasCredentialExtras(intent)) {
                    loginWithCredentials(intent.getStringExtra("login_miid"),
                            intent.getStringExtra("login_password"));
                } else if (loginType == 2) {
                    showLoginPage(2);
                } else if (findXiaomiAccount() != null) {
                    onAccountReady(loginType);
                } else if (loginType == 1) {
                    showLoginPage(1);
                } else {
                    onLoginFallback();
                }
            }
        } else {
            resumeLogin();
        }
    }

    @Override
    protected void onDestroy() {
        if (loginState != null) {
            loginState.reset();
        }

        super.onDestroy();
    }
}
