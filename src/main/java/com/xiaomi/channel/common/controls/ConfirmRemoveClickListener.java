/*
 * Dialog button handler that opens the bind web page for the activity's secretAccount and bindId,
 * whichever button was pressed.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;

class ConfirmRemoveClickListener implements DialogInterface.OnClickListener {
  final BindAccessActivity activity;

  ConfirmRemoveClickListener(BindAccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.openBindWebPage(activity.secretAccount, activity.bindId);
  }
}
