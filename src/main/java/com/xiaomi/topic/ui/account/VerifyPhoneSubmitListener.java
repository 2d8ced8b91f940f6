/*
 * Finishes the verification screen with success on click, without checking the phone number or the
 * code first.
 */
package com.xiaomi.topic.ui.account;

import android.view.View;

class VerifyPhoneSubmitListener implements View.OnClickListener {

  final VerifyPhoneActivity activity;

  VerifyPhoneSubmitListener(VerifyPhoneActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finishWithSuccess();
  }
}
