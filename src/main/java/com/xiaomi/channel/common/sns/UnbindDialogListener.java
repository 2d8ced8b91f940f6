/*
 * Handles the unbind button by showing a confirmation dialog that names the SNS type; only the
 * confirm button acts, through UnbindConfirmListener, while cancel has no listener and just
 * dismisses the dialog.
 */
package com.xiaomi.channel.common.sns;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.channel.common.StringRes;

class UnbindDialogListener implements View.OnClickListener {
  final SnsSettingsActivity activity;
  UnbindDialogListener(SnsSettingsActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(View view) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // snsName fills the format argument of the message.
    builder.setMessage(activity.getString(StringRes.sns_unbind_confirm_message, activity.snsName));
    builder.setPositiveButton(StringRes.confirm, new UnbindConfirmListener(this));
    builder.setNegativeButton(StringRes.cancel, null);
    builder.show();
  }
}
