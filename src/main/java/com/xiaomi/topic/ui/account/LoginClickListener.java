/*
 * Starts the login screen from the welcome screen for a result under LoginActivity.requestCode.
 */
package com.xiaomi.topic.ui.account;

import android.content.Intent;
import android.view.View;

class LoginClickListener implements View.OnClickListener {

  final WelcomeRegisterOrLoginActivity activity;

  LoginClickListener(WelcomeRegisterOrLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, LoginActivity.class);
    // CLEAR_TOP removes the activities above an existing LoginActivity instead of stacking a
    // second copy.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivityForResult(intent, LoginActivity.requestCode);
  }

}
