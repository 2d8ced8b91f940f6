/*
 * Picks the registration flow on click: phone-number registration when
 * NetworkUtils.isPhoneRegisterEnabled allows it, otherwise name-and-email registration, each
 * started for a result under its own request code.
 */
package com.xiaomi.topic.ui.account;

import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class RegisterClickListener implements View.OnClickListener {

  final WelcomeRegisterOrLoginActivity activity;

  RegisterClickListener(WelcomeRegisterOrLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Checked on every click, so the flow follows the current setting.
    if (NetworkUtils.isPhoneRegisterEnabled(activity)) {
      Intent intent = new Intent(activity, NewRegisterActivity.class);
      activity.startActivityForResult(intent, NewRegisterActivity.requestCode);
    } else {
      Intent intent = new Intent(activity, InputNameEmailActivity.class);
      activity.startActivityForResult(intent, InputNameEmailActivity.requestCode);
    }
  }

}
