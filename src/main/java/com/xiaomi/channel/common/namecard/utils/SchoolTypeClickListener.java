/*
 * Positive-button handler of the visibility dialog. It copies the label at the activity's
 * selectedVisibility into visibilityText, using option labels read once when the listener is
 * built.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.content.DialogInterface;

import com.xiaomi.channel.common.ArrayRes;

class SchoolTypeClickListener
  implements DialogInterface.OnClickListener
{
  final SchoolSettingActivity activity;
  final String[] options;

  SchoolTypeClickListener(SchoolSettingActivity paramSchoolSettingActivity)
  {
    this.activity = paramSchoolSettingActivity;
    this.options = this.activity.getResources().getStringArray(ArrayRes.visibility_options);
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.visibilityText.setText(this.options[this.activity.selectedVisibility]);
  }
}
