/*
 * Handles changes on the education wheel. It stores the chosen option in the activity's education
 * field. For operation type 1 it marks the choice invalid while the wheel rests on the
 * placeholder. Every real change ends with updateSubmitState.
 */
package com.xiaomi.channel.common.namecard.utils;

import com.xiaomi.channel.common.controls.wheel.OnWheelChangedListener;
import com.xiaomi.channel.common.controls.wheel.WheelView;

class SchoolWheelListener
  implements OnWheelChangedListener
{
  final SchoolSettingActivity activity;

  SchoolWheelListener(SchoolSettingActivity paramSchoolSettingActivity)
  {
    this.activity = paramSchoolSettingActivity;
  }

  @Override
  public void onChanged(WheelView paramWheelView, int paramInt1, int paramInt2)
  {
    // Callbacks that report no movement are ignored.
    if (paramInt1 != paramInt2)
    {
      if (this.activity.operationType == 1)
      {
        // the middle entry is the placeholder and is not a valid choice
        if (paramInt2 == this.activity.defaultIndex)
        {
          this.activity.typeValid = false;
        }
        else
        {
          // For example, with four options plus the placeholder at index 2, index 3 stores the
          // third original option.
          this.activity.education = this.activity.degreeOptions[paramInt2];
          this.activity.typeValid = true;
        }
      }
      else
      {
        // Other operations have no placeholder, so every index is a real choice.
        this.activity.education = this.activity.degreeOptions[paramInt2];
      }
      this.activity.updateSubmitState();
    }
  }
}
