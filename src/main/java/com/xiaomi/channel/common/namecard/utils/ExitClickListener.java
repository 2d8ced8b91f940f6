/*
 * Closes the location picker when its exit control is clicked, first recording one of two
 * statistics events depending on whether selectType is 0.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.view.View;

import com.xiaomi.channel.common.utils.StatHelper;

class ExitClickListener implements View.OnClickListener {
  final UserProfileLocationActivity activity;

  public final void onClick(View paramView) {
    if (activity.selectType == 0) {
      StatHelper.recordEvent(activity, 2855);
    } else {
      StatHelper.recordEvent(activity, 2857);
    }
    activity.finish();
  }

  ExitClickListener(UserProfileLocationActivity userProfileLocationActivity) {
    activity = userProfileLocationActivity;
  }
}
