/*
 * Checks the phone number, then the code length, then that an account exists, before calling
 * verifyCode; each failed check focuses the relevant field and stops.
 */
package com.xiaomi.topic.ui.account;

import android.text.TextUtils;
import android.view.View;

import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.topic.R;

class ValidateAndSubmitListener implements View.OnClickListener {

  final VerifyPhoneActivity activity;

  ValidateAndSubmitListener(VerifyPhoneActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    String phoneNumber = activity.getValidatedPhoneNumber();
    if (TextUtils.isEmpty(phoneNumber)) {
      return;
    }
    String code = activity.verificationCodeInput.getText().toString();
    // Only the length is checked, so any four characters pass, for example 12a4.
    if (code.length() != 4) {
      activity.verificationCodeInput.requestFocus();
      activity.verificationCodeInput.setError(
          activity.getString(R.string.verification_pls_enter_4_ver));
      return;
    }
    // An account in loginState is needed because the code is checked against its uuid.
    if (CommonLoginLauncherActivity.loginState.newAccount == null) {
      activity.verificationCodeInput.requestFocus();
      activity.verificationCodeInput.setError(activity.getString(
          R.string.login_require_verification));
      return;
    }
    activity.verifyCode();
  }
}
