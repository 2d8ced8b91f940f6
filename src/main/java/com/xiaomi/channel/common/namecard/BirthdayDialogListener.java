/*
 * Handles the OK button of the birthday picker dialog: it turns the three wheel positions and the
 * hide-year checkbox into a formatted birthday, and it starts a background save only when
 * something changed. The wheels are read as offsets: year item 0 is 1900, month items are
 * zero-based as Calendar expects, and day item 0 is day 1.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.xiaomi.channel.common.controls.wheel.WheelView;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.StatHelper;

import java.util.Calendar;

class BirthdayDialogListener
  implements DialogInterface.OnClickListener
{
  final WheelView dayWheel;
  final CheckBox checkBox;
  final NameCardActivity activity;
  final WheelView monthWheel;
  final WheelView yearWheel;

  BirthdayDialogListener(NameCardActivity paramNameCardActivity, WheelView paramWheelView1, WheelView paramWheelView2, WheelView paramWheelView3, CheckBox paramCheckBox)
  {
    this.activity = paramNameCardActivity;
    this.yearWheel = paramWheelView1;
    this.monthWheel = paramWheelView2;
    this.dayWheel = paramWheelView3;
    this.checkBox = paramCheckBox;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Calendar localCalendar = Calendar.getInstance();
    // Example: year item 90, month item 0 and day item 14 set 15 January 1990. The other Calendar
    // fields keep the current time, but only the formatted string is used after this.
    localCalendar.set(1900 + this.yearWheel.getCurrentItem(), this.monthWheel.getCurrentItem(), 1 + this.dayWheel.getCurrentItem());
    boolean bool = this.checkBox.isChecked();
    String str1 = NameCardActivity.birthdayFormat.format(localCalendar.getTime());
    boolean hideYear = this.activity.isHideBirthdayYear();
    if (hideYear)
      StatHelper.record(this.activity, 2225);
    else
      StatHelper.record(this.activity, 2226);
    // Compares against the stored birthday string and the current hide-year setting, so confirming
    // unchanged values sends nothing.
    if (!str1.equals(this.activity.detail.title) || bool != hideYear)
    {
      SaveBirthdayTask localSaveBirthdayTask = new SaveBirthdayTask(this.activity);
      localSaveBirthdayTask.birthday = str1;
      localSaveBirthdayTask.hideYear = bool;
      AsyncTaskUtils.executeAsync(localSaveBirthdayTask, new Void[0]);
    }
  }
}
