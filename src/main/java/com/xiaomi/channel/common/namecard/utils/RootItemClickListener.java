/*
 * Moves the location picker from the root level into the tapped root. It queries that root's
 * parent rows. If there is exactly one and it has the root's own name, the parent level is
 * skipped, the name list is loaded directly and skipToRoot is set. Otherwise the parent list is
 * shown at level 1 and skipToRoot is cleared.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class RootItemClickListener implements AdapterView.OnItemClickListener {
  final UserProfileLocationActivity activity;

  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    LocationItem locationItem = (LocationItem)activity.rootAdapter.getItem(paramInt);
    // Only level 0 handles taps; at any other level the tap is ignored.
    if (activity.navLevel == 0) {
      Cursor cursor = activity.cursorProvider.queryByRoot(locationItem.root);
      // For example, root "X" with a single parent row "X" takes the skip path. Two parent rows,
      // or one parent with a different name, go to the parent list instead.
      if (cursor.getCount() == 1) {
        cursor.moveToFirst();
        String str = cursor.getString(cursor.getColumnIndexOrThrow("parent"));
        if (str.equals(locationItem.root)) {
          // The only parent has the root's own name, so go straight to the name level.
          cursor.close();
          // The parent cursor was closed just before, because this name-level query takes its
          // place in the adapter.
          cursor = activity.cursorProvider.queryByParent(locationItem.root, str);
          activity.showLayers(activity.nameLayout, activity.rootLayout, activity.parentLayout);
          activity.nameAdapter.changeCursor(cursor);
          activity.nameList.setAdapter(activity.nameAdapter);
          activity.navLevel = 2;
          // skipToRoot lets the hide listeners tell this level 2 apart from one reached through
          // the parent list.
          activity.skipToRoot = true;
          activity.rootList.startAnimation(activity.createSlideOutAnimation());
          activity.nameList.startAnimation(activity.createSlideAnimation(activity.metrics.widthPixels, 0));
        } else {
          activity.parentAdapter.changeCursor(cursor);
          activity.parentList.setAdapter(activity.parentAdapter);
          activity.navLevel = 1;
          activity.skipToRoot = false;
          activity.showLayers(activity.parentLayout, activity.rootLayout, activity.nameLayout);
          activity.rootList.startAnimation(activity.createSlideOutAnimation());
          activity.parentList.startAnimation(activity.createSlideAnimation(activity.metrics.widthPixels, 0));
        } 
      } else {
        activity.parentAdapter.changeCursor(cursor);
        activity.parentList.setAdapter(activity.parentAdapter);
        activity.navLevel = 1;
        activity.skipToRoot = false;
        activity.showLayers(activity.parentLayout, activity.rootLayout, activity.nameLayout);
        activity.rootList.startAnimation(activity.createSlideOutAnimation());
        activity.parentList.startAnimation(activity.createSlideAnimation(activity.metrics.widthPixels, 0));
      } 
    } 
  }

  RootItemClickListener(UserProfileLocationActivity userProfileLocationActivity) {
    activity = userProfileLocationActivity;
  }
}
