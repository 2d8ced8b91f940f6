/*
 * Routes a two-choice dialog. Item 0 opens the university editor and item 1 opens the blur editor
 * by type, both with an empty starting value and the mode given at construction. Any other index,
 * including the negative button indexes, does nothing.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;

class DialogChoiceListener
  implements DialogInterface.OnClickListener
{
  final NameCardActivity activity;
  final int mode;

  DialogChoiceListener(NameCardActivity paramNameCardActivity, int paramInt)
  {
    this.activity = paramNameCardActivity;
    this.mode = paramInt;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    switch (paramInt)
    {
    default:
      return;
    case 0:
      this.activity.startUniversityEdit("", this.mode);
      return;
    case 1:
    }
    this.activity.startBlurEditWithType("", this.mode);
  }
}
