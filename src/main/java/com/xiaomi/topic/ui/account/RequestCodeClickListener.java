/*
 * Requests a verification code on click. When the shared loginState already holds an account, a
 * validated phone number gets a new code through requestSmsCode; otherwise onConfirmPhone is
 * called.
 */
package com.xiaomi.topic.ui.account;

import android.text.TextUtils;
import android.view.View;

import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;

class RequestCodeClickListener implements View.OnClickListener {

  final VerifyPhoneActivity activity;

  RequestCodeClickListener(VerifyPhoneActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (CommonLoginLauncherActivity.loginState.newAccount != null) {
      final String phoneNumber = activity.getValidatedPhoneNumber();
      // An empty result means validation failed, so nothing is sent.
      if (TextUtils.isEmpty(phoneNumber)) {
        return;
      }
      activity.requestSmsCode(phoneNumber);
    } else {
      activity.onConfirmPhone();
    }
  }
  
}
