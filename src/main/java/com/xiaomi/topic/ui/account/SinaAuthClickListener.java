/*
 * Starts MlSinaAuthenticateActivity from the welcome screen for a result under its requestCode, so
 * the welcome activity receives the authentication outcome in onActivityResult.
 */
package com.xiaomi.topic.ui.account;

import android.content.Intent;
import android.view.View;

class SinaAuthClickListener implements View.OnClickListener {

  final WelcomeRegisterOrLoginActivity activity;

  SinaAuthClickListener(WelcomeRegisterOrLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, MlSinaAuthenticateActivity.class);
    activity.startActivityForResult(intent,
        MlSinaAuthenticateActivity.requestCode);
  }

}
