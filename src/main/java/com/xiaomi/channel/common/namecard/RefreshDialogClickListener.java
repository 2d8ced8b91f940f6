/*
 * Dialog button handler that submits the name card: whichever button it is attached to starts a
 * SubmitNameCardTask in the background, regardless of which button index was pressed.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;

class RefreshDialogClickListener
  implements DialogInterface.OnClickListener
{
  final NameCardActivity activity;

  RefreshDialogClickListener(NameCardActivity paramNameCardActivity)
  {
    this.activity = paramNameCardActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    AsyncTaskUtils.executeAsync(new SubmitNameCardTask(this.activity), new Void[0]);
  }
}
