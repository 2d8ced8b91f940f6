/*
 * Password change screen: the confirm button gets a ChangePasswordClickListener, and
 * submitPasswordChange checks the network and both fields before starting ChangePasswordTask with
 * the old and new passwords. Each failed check marks the offending field with an error, focuses it
 * and stops the submission.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

public class ChangePasswordActivity extends Activity {
    public static final int requestCode = CommonApplication.nextSequence();
	
    EditText oldPasswordInput;
    EditText newPasswordInput;
    private TextView confirmButton;
    
    final void submitPasswordChange() {
        // Checked first, so no field errors appear while offline; a toast is shown instead.
        if (!NetworkUtils.isNetworkAvailable(this)) {
		    NetworkUtils.showToast(getString(R.string.search_fri_failed_network), this);
		    return;
		}
        String oldPassword = oldPasswordInput.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            oldPasswordInput.setError(getString(R.string.err_input_curent_password));
            oldPasswordInput.requestFocus();
            return;
        }
        String newPassword = newPasswordInput.getText().toString();
        // The new password must be non-empty and at most 16 characters. For example, a
        // 17-character entry goes to the else branch with the generic new-password error, and
        // validatePassword is never consulted.
        if (!TextUtils.isEmpty(newPassword) && newPassword.length() <= 16) {
            int errResId = NetworkUtils.validatePassword(newPassword);
            // A positive return is used as the string resource id of the error; any other value
            // lets the task start.
            if (errResId > 0) {
                newPasswordInput.setError(getString(errResId));
                newPasswordInput.requestFocus();
                return;
            }
            new ChangePasswordTask(this, oldPassword, newPassword).execute(new Void[0]);
            return;
        } else {
            newPasswordInput.setError(getString(R.string.err_input_new_password));
            newPasswordInput.requestFocus();
            return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.change_password);
        oldPasswordInput = (EditText) findViewById(R.id.old_password);
        newPasswordInput = (EditText) findViewById(R.id.new_password);
        ((CheckBox) findViewById(R.id.show_pwd_cb)).setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new ChangePasswordClickListener(this));
    }

}
