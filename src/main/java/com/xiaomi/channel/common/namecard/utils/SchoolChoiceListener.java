/*
 * Stores the row picked in the visibility dialog as the activity's selectedVisibility. The label
 * changes only when the positive button runs SchoolTypeClickListener.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.content.DialogInterface;

class SchoolChoiceListener
  implements DialogInterface.OnClickListener
{
  final SchoolSettingActivity activity;

  SchoolChoiceListener(SchoolSettingActivity paramSchoolSettingActivity)
  {
    this.activity = paramSchoolSettingActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.selectedVisibility = paramInt;
  }
}
