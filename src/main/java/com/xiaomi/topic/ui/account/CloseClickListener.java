/*
 * Closes the welcome screen on click by finishing WelcomeRegisterOrLoginActivity, without setting
 * a result here.
 */
package com.xiaomi.topic.ui.account;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

  final WelcomeRegisterOrLoginActivity activity;

  CloseClickListener(WelcomeRegisterOrLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }

}
