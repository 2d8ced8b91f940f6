/*
 * Moves the location picker from the parent level to the name level when a parent row is tapped.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class ParentItemClickListener implements AdapterView.OnItemClickListener {
  final UserProfileLocationActivity activity;

  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    LocationItem locationItem = (LocationItem)activity.parentAdapter.getItem(paramInt);
    // Taps are handled only at level 1; in any other state this listener does nothing.
    if (activity.navLevel == 1) {
      Cursor cursor = activity.cursorProvider.queryByParent(locationItem.root, locationItem.parent);
      activity.nameAdapter.changeCursor(cursor);
      activity.nameList.setAdapter(activity.nameAdapter);
      activity.navLevel = 2;
      // The name layer is made current before the animations start. The parent list slides out,
      // and the name list slides in using an animation built from the screen width and 0.
      activity.showLayers(activity.nameLayout, activity.parentLayout, activity.rootLayout);
      activity.parentList.startAnimation(activity.createSlideOutAnimation());
      activity.nameList.startAnimation(activity.createSlideAnimation(activity.metrics.widthPixels, 0));
    } 
  }

  ParentItemClickListener(UserProfileLocationActivity userProfileLocationActivity) {
    activity = userProfileLocationActivity;
  }
}
