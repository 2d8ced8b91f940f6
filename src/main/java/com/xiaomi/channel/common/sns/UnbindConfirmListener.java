/*
 * Confirms an unbind from the settings dialog. It records a usage statistic, then starts
 * UnbindTask for the screen's current type with the account uuid and the screen's flagsCallback.
 */
package com.xiaomi.channel.common.sns;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.StatHelper;

import java.util.Objects;

class UnbindConfirmListener implements DialogInterface.OnClickListener {
  final UnbindDialogListener host;

  UnbindConfirmListener(UnbindDialogListener host) {
    this.host = host;
  }

  /**
   * The button index is ignored, so any button wired to this listener starts the unbind.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // "RE" is counted under one stat code and every other type under another.
    if (TextUtils.equals(host.activity.snsType, "RE")) {
      StatHelper.record(host.activity, 2900);
    } else {
      StatHelper.record(host.activity, 2902);
    }
    String uuid = AccountHelper.get(host.activity).getUuid();
    UnbindTask task = new UnbindTask(Objects.requireNonNull(SnsTypeRegistry.getInstance()), host.activity, uuid, host.activity.snsType, host.activity.flagsCallback);
    task.execute();
  }
}
