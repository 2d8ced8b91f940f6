/*
 * Finishes the location picker with the full text of the tapped row at the name level.
 * LocationItem.toString builds that text from root, parent and name.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.view.View;
import android.widget.AdapterView;

class NameItemClickListener implements AdapterView.OnItemClickListener {
  final UserProfileLocationActivity activity;

  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    LocationItem locationItem = (LocationItem)activity.nameAdapter.getItem(paramInt);
    activity.finishWithCity(locationItem.toString());
  }

  NameItemClickListener(UserProfileLocationActivity userProfileLocationActivity) {
    activity = userProfileLocationActivity;
  }
}
