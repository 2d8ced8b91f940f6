/*
 * Handles changes on the year wheel. It stores the chosen year string in the activity's time
 * field. For operation type 1 it marks the year invalid while the wheel rests on the placeholder.
 * Every real change ends with updateSubmitState.
 */
package com.xiaomi.channel.common.namecard.utils;

import com.xiaomi.channel.common.controls.wheel.OnWheelChangedListener;
import com.xiaomi.channel.common.controls.wheel.WheelView;

import java.util.Calendar;

class YearWheelListener
  implements OnWheelChangedListener
{
  final SchoolSettingActivity activity;

  YearWheelListener(SchoolSettingActivity paramSchoolSettingActivity)
  {
    this.activity = paramSchoolSettingActivity;
  }

  @Override
  public void onChanged(WheelView paramWheelView, int paramInt1, int paramInt2)
  {
    // Callbacks that report no movement are skipped.
    if (paramInt1 != paramInt2)
    {
      if (this.activity.operationType == 1)
      {
        // this index holds the placeholder entry of the year list
        if (paramInt2 == Calendar.getInstance().get(1) - 1900 - 1)
        {
          this.activity.yearValid = false;
        }
        else
        {
          // For example, in 2024 index 123 is the placeholder, so index 122 stores 2022 and index
          // 124 stores 2023.
          this.activity.time = this.activity.yearOptions[paramInt2];
          this.activity.yearValid = true;
        }
      }
      else
      {
        // Operation 0 lists hold only years, so any index is stored.
        this.activity.time = this.activity.yearOptions[paramInt2];
      }
      this.activity.updateSubmitState();
    }
  }
}
