/*
 * Creates an account as a LoginTask subclass. doInBackground calls createAccount, which runs the
 * inherited login step, then enables the resulting account with token and saves it through
 * AccountStore. onPostExecute hands off to onAccountCreated, which dismisses the progress dialog
 * and then either records the login and opens VerifyPhoneActivity or shows a message chosen from
 * errorMessage. The inherited account and errorMessage fields carry the outcome from the
 * background step to the result step.
 */
package com.xiaomi.topic.ui.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountApi;
import com.xiaomi.channel.common.account.AccountStore;
import com.xiaomi.channel.common.account.LoginTask;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

/**
 * Logs in through LoginTask, then enables the account by binding the e-mail (token) and saves it.
 * account ends null on any failure.
 */
class CreateEmailAccountTask extends LoginTask {
    /**
     * Dismissed only in onAccountCreated, and only while the activity is not finishing.
     */
    final ProgressDialog progressDialog;
    final InputNameEmailActivity activity;
    /**
     * Given to enableAccount together with the logged-in account.
     */
    final String token;
    final String password2;

    CreateEmailAccountTask(InputNameEmailActivity activity, Context context, String userId,
                       String ticket, String nickname, String password2, String token,
                       ProgressDialog progressDialog) {
        super(context, userId, ticket, nickname);
        this.activity = activity;
        this.password2 = password2;
        this.token = token;
        this.progressDialog = progressDialog;
    }

    /**
     * Always returns null; the outcome is carried in account and errorMessage.
     */
    protected Void createAccount(Void... params) {
        // The LoginTask step runs first and sets account and errorMessage. Enabling happens only
        // if it produced an account.
        super.doInBackground(params);
        if (account != null) {
            // This result decides whether the account is kept and saved or cleared.
            boolean isEnableAccountOverAop = new AccountApi().enableAccount(account, token);
            if (isEnableAccountOverAop) {
                // Saving comes only after enableAccount returned true, so an account saved here
                // has always been enabled first.
                new AccountStore(activity).saveAccount(account);
            } else {
                // Clearing account makes onAccountCreated report failure, and nothing has been
                // saved.
                account = null;
            }
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return createAccount(params);
    }

    @Override
    public void onPostExecute(Void result) {
        onAccountCreated(result);
    }

    /**
     * result is always null and is never read; the decision rests on errorMessage and account.
     */
    public void onAccountCreated(Void result) {
        // Nothing happens once the activity is finishing, and that includes dismissing the dialog.
        if (!activity.isFinishing()) {
            progressDialog.dismiss();
            // Success needs both an empty errorMessage and a non-null account.
            boolean vSuccess = TextUtils.isEmpty(errorMessage) && account != null;
            if (vSuccess) {
                // The login is recorded before VerifyPhoneActivity opens, and that screen may be
                // skipped.
                CommonLoginLauncherActivity.loginState.setAccount(account, startTime);

                Intent intent = new Intent(activity, VerifyPhoneActivity.class);
                intent.putExtra("skippable", true);
                // VerifyPhoneActivity.REQUEST_CODE lets the activity tell this reply apart in
                // onActivityResult.
                activity.startActivityForResult(intent, VerifyPhoneActivity.REQUEST_CODE);
            } else {
                // errorMessage is matched case-insensitively. "binded", 25001 and 25005 share one
                // message, and any other value gets the generic failure.
                if ("25004".equalsIgnoreCase(errorMessage)) {
                    // The constants sit on the left of equalsIgnoreCase, so a null errorMessage
                    // matches none of them and falls to the generic failure.
                    NetworkUtils.showMessage(activity.getString(R.string.create_user_too_many_times), activity);
                } else if ("binded".equalsIgnoreCase(errorMessage)
                        || "25001".equalsIgnoreCase(errorMessage)
                        || "25005".equalsIgnoreCase(errorMessage)) {
                    NetworkUtils.showMessage(activity.getString(R.string.email_binded), activity);
                } else {
                    NetworkUtils.showMessage(activity.getString(R.string.create_account_failed), activity);
                }
            }
        }
    }
}
