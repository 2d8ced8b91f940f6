/*
 * Sign-in screen: it prefills the account field, runs LoginTask with the typed account and
 * password through performLogin, and finishes with RESULT_OK whenever a child screen returns
 * RESULT_OK. With an account already signed in, its name is the only dropdown suggestion and focus
 * moves to the password. Otherwise UserIdHintTask is started to fetch suggestions.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.AccountStore;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.topic.R;

public class LoginActivity extends Activity {
    public static final int requestCode = CommonApplication.nextSequence();
    AutoCompleteTextView accountInput;
    ArrayAdapter accountAdapter;
    private Button loginButton;
    AccountStore loginHelper;
    EditText passwordInput;
    boolean loginPending = false;
    private TextView forgotPasswordView;

    private void loadAccountSuggestions() {
        new UserIdHintTask(this).execute(new Void[]{});
    }

    public static void showTipDialog(Activity activity) {
        // Static, so any activity can show the find-password tip dialog in its own context with
        // the tip-popup theme.
        new FindPasswordDialog(activity, R.style.Theme_TipPopupDialog, activity).show();
    }

    final void performLogin(String account, String password) {
        new LoginTask(this, account, password).execute(new Void[0]);
    }

    final void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any child result of RESULT_OK counts as a finished login, whatever the request code.
        if (resultCode == RESULT_OK) {
            finishWithResult();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.login_activity);
        // The shared login state's pattern is set to 257 as this screen opens.
        CommonLoginLauncherActivity.loginState.pattern = 257;
        accountInput = (AutoCompleteTextView) findViewById(R.id.my_account);
        passwordInput = (EditText) findViewById(R.id.my_password);
        String defaultUserName[];
        // defaultUserName holds the current account's name, or nothing. The same array backs the
        // dropdown adapter below.
        if (AccountHelper.isLoggedIn(this)) {
            defaultUserName = new String[1];
            defaultUserName[0] = AccountHelper.getCurrentAccount(this).getName();
        } else {
            defaultUserName = new String[0];
            loadAccountSuggestions();
        }
        if (defaultUserName.length > 0) {
            String userName = defaultUserName[0];
            accountInput.setText(userName);
            passwordInput.requestFocus();
        }
        // The adapter wraps that array, so it starts empty when no account is signed in.
        accountAdapter = new ArrayAdapter(this, R.layout.dropdown_item, defaultUserName);
        accountInput.setAdapter(accountAdapter);
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(new LoginSubmitClickListener(this));
        forgotPasswordView = (TextView) findViewById(R.id.forgot_password);
        forgotPasswordView.setOnClickListener(new LoginActionListener(this));
        findViewById(R.id.register).setOnClickListener(new OpenRegisterListener(this));
        findViewById(R.id.titlebar_left_btn).setOnClickListener(new FinishLoginListener(this));
        TextView pwdToggle = (TextView) findViewById(R.id.show_pwd_cb);
        pwdToggle.setOnClickListener(new PasswordToggleListener(this, pwdToggle));
        loginHelper = new AccountStore(this);
    }

}
