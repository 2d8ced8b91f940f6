/*
 * Prefills the email field from the device's accounts. doInBackground scans AccountManager off the
 * UI thread, and onPostExecute writes the first email-shaped account name into the activity's
 * email input.
 */
package com.xiaomi.topic.ui.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.utils.NetworkUtils;

class FindAccountNameTask extends AsyncTask<Void, Void, String> {
    final InputNameEmailActivity activity;

    FindAccountNameTask(InputNameEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return findAccountName();
    }

    protected String findAccountName() {
        AccountManager am = AccountManager.get(activity.getApplicationContext());
        String accountName = null;
        Account[] accounts = am.getAccounts();
        // Keeps the first account whose name passes the email check; if none passes, the result
        // stays null.
        for (int i = 0; i < accounts.length; i++) {
            if (NetworkUtils.isValidEmail(accounts[i].name)) {
                accountName = accounts[i].name;
                break;
            }
        }
        return accountName;
    }

    @Override
    protected void onPostExecute(String result) {
        fillAccountName(result);
    }

    protected void fillAccountName(String account) {
        // Writes only when the activity is still alive, a name was found and the field is empty,
        // so text the user already typed is never overwritten.
        if (!activity.isFinishing() && !TextUtils.isEmpty(account)
                && TextUtils.isEmpty(activity.emailInput.getText().toString())) {
            activity.emailInput.setText(account);
        }
    }
}
