/*
 * Forwards a click on the submit control to ChangePasswordActivity.submitPasswordChange and keeps
 * no state of its own.
 */
package com.xiaomi.topic.ui.account;

import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {

  final ChangePasswordActivity activity;

  ChangePasswordClickListener(ChangePasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.submitPasswordChange();
  }

}
