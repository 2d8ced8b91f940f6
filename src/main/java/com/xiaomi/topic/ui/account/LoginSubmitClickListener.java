/*
 * Checks the login form on click and starts a login only when both fields are filled and the
 * network is up. Each failed check shows its error and returns, so only the first failure is
 * reported.
 */
package com.xiaomi.topic.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

/**
 * Checks account and password, then hands them to performLogin.
 */
class LoginSubmitClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginSubmitClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No trim is applied, so an account made only of spaces passes the empty check.
        String account = activity.accountInput.getText().toString();
        // The field checks come before the network check, so input errors show even offline.
        if (TextUtils.isEmpty(account)) {
            // setError together with requestFocus moves the cursor to the field that needs input.
            activity.accountInput.setError(activity.getString(R.string.err_input_account_hint));
            activity.accountInput.requestFocus();
            return;
        }
        String password = activity.passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            activity.passwordInput.setError(activity.getString(R.string.err_pls_input_pwd));
            activity.passwordInput.requestFocus();
            return;
        }
        // Offline is reported with a short toast instead of a field error, and nothing is sent.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        // performLogin receives the encoded password, never the raw text.
        activity.performLogin(account, NetworkUtils.encodePassword(password));
    }
}
