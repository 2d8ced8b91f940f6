/*
 * Email registration form: it validates the name, email and password, stores them in
 * CommonLoginLauncherActivity.loginState, and starts CreateEmailAccountTask behind a cancelable
 * progress dialog. When an account is already signed in, a confirm dialog with the clean-account
 * warning comes first. The fields are prefilled from loginState, so values entered earlier
 * reappear, and a RESULT_OK from any child screen closes this one with RESULT_OK.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

public class InputNameEmailActivity extends Activity implements View.OnClickListener {
    public static final int requestCode = CommonApplication.nextSequence();
	private EditText nameInput;
    EditText emailInput;
    boolean licenseAccepted;
    EditText passwordInput;
    public Button setNameButton;

    public InputNameEmailActivity() {
        licenseAccepted = true;
    }

    final void createAccount(String name, String email, String password) {
        ProgressDialog progressDialog = ProgressDialog.show(this, null, getResources().getText(R.string.creating_account));
        progressDialog.setCancelable(true);
        // The password and the email are each passed to the task twice. The task is started before
        // the cancel listener is attached, because that listener is given the AsyncTask that
        // execute returns.
        AsyncTask createAccountTask = new CreateEmailAccountTask(this, this, name, email, password, password, email, progressDialog).execute(new Void[0]);
        progressDialog.setOnCancelListener(new CreateAccountCancelListener(this, createAccountTask));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request code is not checked: any child finishing with RESULT_OK ends registration
        // and forwards RESULT_OK to the caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Checks run email, then password, then name; the first failure marks that field, focuses
        // it and returns.
        String email = emailInput.getText().toString();
        if (TextUtils.isEmpty(email)) {
            emailInput.setError(getString(R.string.email_cannot_be_empty));
            emailInput.requestFocus();
            return;
        }
        if (!NetworkUtils.isValidEmail(email)) {
            emailInput.setError(getString(R.string.invalid_email_address));
            emailInput.requestFocus();
            return;
        }
        String password = passwordInput.getText().toString();
        // A positive value is an error message resource id; zero or below means the password
        // passes.
        int errResId = NetworkUtils.validatePassword(password);
        if (errResId > 0) {
            passwordInput.setError(getString(errResId));
            passwordInput.requestFocus();
            return;
        }
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(getString(R.string.name_cannot_be_empty));
            nameInput.requestFocus();
            return;
        }
        errResId = NetworkUtils.validateName(name);
        // Unlike the password check, any non-zero result here counts as an error, including
        // negative ones.
        if (errResId != 0) {
            nameInput.setError(getString(errResId));
            nameInput.requestFocus();
            return;
        }
        // Saved before any account work starts, so loginState keeps the entries even if creation
        // is cancelled.
        CommonLoginLauncherActivity.loginState.newName = name;
        CommonLoginLauncherActivity.loginState.newEmail = email;
        CommonLoginLauncherActivity.loginState.newPassword = password;
        // With no signed-in account, creation starts at once. Otherwise the confirm dialog showing
        // the clean-account warning receives InvokeActivityRunnable, built from the entered
        // values, and NoOpRunnable.
        if (!AccountHelper.isLoggedIn(this)) {
            createAccount(name, email, password);
        } else {
            InvokeActivityRunnable runnable = new InvokeActivityRunnable(this, name, email, password);
            NoOpRunnable noOpRunnable = new NoOpRunnable(this);
            NetworkUtils.showConfirmDialog(getString(R.string.clean_account_warning), this, runnable, noOpRunnable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.international_register);
        // The shared login state's pattern is set to 3 before the fields are filled back from that
        // state.
        CommonLoginLauncherActivity.loginState.pattern = 3;
        nameInput = (EditText) findViewById(R.id.my_name_input);
        emailInput = (EditText) findViewById(R.id.my_email_input);
        passwordInput = (EditText) findViewById(R.id.my_password);
        nameInput.setText(CommonLoginLauncherActivity.loginState.newName);
        emailInput.setText(CommonLoginLauncherActivity.loginState.newEmail);
        passwordInput.setText(CommonLoginLauncherActivity.loginState.newPassword);
        setNameButton = (Button) findViewById(R.id.set_my_name_button);
        setNameButton.setOnClickListener(this);
        TextView licenseLink = (TextView) findViewById(R.id.license_link);
        licenseLink.setMovementMethod(LinkMovementMethod.getInstance());
        String part1 = getString(R.string.login_copy_right_part1);
        String part2 = getString(R.string.login_copy_right_part2);
        String linkText = part1 + part2;
        licenseLink.setText(
                NetworkUtils.createLinkText(linkText, part2, new PrivacyLinkClickListener(this, part2), false, R.color.class_G));
        ((CheckBox) findViewById(R.id.agree_license)).setOnCheckedChangeListener(new CheckedEnableListener(this));
        TextView textView = (TextView) findViewById(R.id.show_pwd_cb);
        textView.setOnClickListener(new TogglePasswordVisibilityListener(this, textView));
        new FindAccountNameTask(this).execute(new Void[0]);
    }

}
