/*
 * Dialog button handler that unbinds the activity's bindId. It uses type 2 when bindType equals PH
 * in any letter case, and type 3, e-mail, otherwise.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;

class ConfirmUnbindClickListener implements DialogInterface.OnClickListener {
  final BindAccessActivity activity;

  ConfirmUnbindClickListener(BindAccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.submitBinding(activity.bindId, activity.bindType.equalsIgnoreCase("PH") ? 2 : 3);
  }
}
