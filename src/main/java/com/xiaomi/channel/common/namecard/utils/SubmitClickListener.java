/*
 * Confirms the address held in selectedCity, recording a statistics event and finishing the picker
 * with it. When no address is held, a click does nothing.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.text.TextUtils;
import android.view.View;

import com.xiaomi.channel.common.utils.StatHelper;

class SubmitClickListener implements View.OnClickListener {
  final UserProfileLocationActivity activity;

  public final void onClick(View paramView) {
    if (!TextUtils.isEmpty(activity.selectedCity)) {
      StatHelper.recordEvent(activity, 2858);
      activity.finishWithCity(activity.selectedCity);
    } 
  }

  SubmitClickListener(UserProfileLocationActivity userProfileLocationActivity) {
    activity = userProfileLocationActivity;
  }
}
