/*
 * Lets the signed-in user choose a new password. It shows the stored account's miid, sends
 * password-visibility changes to PasswordVisibilityCheckListener, and sends confirm clicks to
 * ResetPasswordClickListener. The package-visible submitNewPassword checks the network first, then
 * validates the password, and only then starts ResetPasswordTask with it.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

public class ResetPasswordActivity extends Activity {
  public static final int requestCode = CommonApplication.nextSequence();
  EditText passwordInput;
  private Button confirmButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.ml_reset_password);
    
    TextView accountTextView = (TextView) findViewById(R.id.your_miid);
    accountTextView.setText(AccountHelper.getAccount(this).getMiid());
    
    passwordInput = (EditText) findViewById(R.id.new_password);
    CheckBox showPwdCb = (CheckBox) findViewById(R.id.show_pwd_cb);
    showPwdCb.setOnCheckedChangeListener(new PasswordVisibilityCheckListener(this));
    
    confirmButton = (Button) findViewById(R.id.confirm);
    confirmButton.setOnClickListener(new ResetPasswordClickListener(this));
  }
  
  final void submitNewPassword() {
    // Without a network the password is not even validated; only a toast is shown.
    boolean hasNetwork = NetworkUtils.isNetworkAvailable(this);
    if (hasNetwork) {
      String newPassword = passwordInput.getText().toString();
      int resId = NetworkUtils.checkPassword(newPassword);
      // A positive value from checkPassword is a string resource id for the error; any other value
      // starts the reset task.
      if (resId > 0) {
        passwordInput.setError(getString(resId));
        passwordInput.requestFocus();
      } else {
        new ResetPasswordTask(this, newPassword).execute();
      }
    } else {
      NetworkUtils.showToast(getString(R.string.search_fri_failed_network), this);
    }
  }

}
