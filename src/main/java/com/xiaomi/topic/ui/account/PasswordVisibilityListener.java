/*
 * Switches both password fields of the change-password screen between shown and masked text
 * whenever the checkbox changes.
 */
package com.xiaomi.topic.ui.account;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

  final ChangePasswordActivity activity;

  PasswordVisibilityListener(ChangePasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
    if (isChecked) {
      // Checked sets the visible-password variation; unchecked restores masked input by combining
      // the password variation with the text class, always on both fields together.
      activity.oldPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      activity.newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    } else {
      activity.oldPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
          | InputType.TYPE_CLASS_TEXT);
      activity.newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
          | InputType.TYPE_CLASS_TEXT);
    }
  }

}
