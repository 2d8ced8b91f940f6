/*
 * Runs the inherited login request in the background for a new registration. Back on the UI thread
 * it either reports failure with a toast, or records the new account and closes the registration
 * screen with success. The progress dialog is supplied by the caller, and this task only dismisses
 * it.
 */
package com.xiaomi.topic.ui.account;

import android.app.ProgressDialog;
import android.content.Context;

import com.xiaomi.channel.common.account.AccountStore;
import com.xiaomi.channel.common.account.LoginTask;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

class CreateAccountTask extends LoginTask {
    
    final NewRegisterActivity activity;
    final ProgressDialog progressDialog;

    CreateAccountTask(NewRegisterActivity activity, Context context, String serviceId, String emailOrPhone,
                             String password, ProgressDialog progressDialog) {
        super(context, serviceId, emailOrPhone, password);
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The parent does the network work and sets the account and errorMessage fields that
        // onPostExecute reads; its return value is ignored.
        super.doInBackground(params);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // All UI work is skipped once the activity is finishing, including dismissing the dialog.
        if (!activity.isFinishing()) {
            progressDialog.dismiss();
            if (account == null) {
                // A failure whose errorMessage equals this code, ignoring case, gets the
                // create_user_too_many_times text; any other failure, including a null message,
                // gets the generic one.
                if ("25004".equalsIgnoreCase(errorMessage)) {
                    NetworkUtils.showToast(activity.getString(R.string.create_user_too_many_times), activity);
                } else {
                    NetworkUtils.showToast(activity.getString(R.string.create_account_failed), activity);
                }
            } else {
                // The uuid is stored under userid, and the account and start time go into the
                // shared login state before finishing, so both are in place when the OK result is
                // delivered.
                new AccountStore(activity).putStringValue("userid", account.uuid);
                CommonLoginLauncherActivity.loginState.setAccount(account, startTime);
                activity.finishWithOk();
            }
        }
    }
}
