/*
 * Adapts a location cursor to the picker's lists. The activity's shared navLevel decides which
 * column a row shows and how many fields getItem reads. Rows show an arrow icon at every level
 * except 2.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;

class LocationCursorAdapter extends CursorAdapter {
  final UserProfileLocationActivity activity;
  
  private Context context;

  public void bindView(View convertView, Context paramContext, Cursor cursor) {
    TextView textView = (TextView)convertView.findViewById(IdRes.locationName);
    // The column name comes from LEVEL_KEYS indexed by navLevel, so navLevel must stay inside that
    // array's bounds whenever a row is bound.
    String str = cursor.getString(cursor.getColumnIndexOrThrow(UserProfileLocationActivity.LEVEL_KEYS[activity.navLevel]));
    View view = convertView.findViewById(IdRes.arrowIcon);
    if (activity.navLevel == 2) {
      view.setVisibility(View.GONE);
    } else {
      view.setVisibility(View.VISIBLE);
    } 
    textView.setText(str);
  }

  public Object getItem(int paramInt) {
    Cursor cursor = getCursor();
    cursor.moveToPosition(paramInt);
    LocationItem locationItem = new LocationItem(activity);
    locationItem.root = cursor.getString(cursor.getColumnIndexOrThrow("root"));
    // Level 0 fills only root, level 1 fills root and parent, and level 2 fills all three fields.
    if (activity.navLevel != 0) {
      locationItem.parent = cursor.getString(cursor.getColumnIndexOrThrow("parent"));
      if (activity.navLevel != 1)
        locationItem.name = cursor.getString(cursor.getColumnIndexOrThrow("name")); 
    } 
    return locationItem;
  }

  public View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup) {
    // Inflates with the context saved by the constructor and with no parent view.
    return LayoutInflater.from(context).inflate(LayoutRes.locationListItem, null);
  }

  public LocationCursorAdapter(UserProfileLocationActivity userProfileLocationActivity, Context paramContext, Cursor paramCursor) {
    super(paramContext, paramCursor);
    activity = userProfileLocationActivity;
    context = paramContext;
  }
}
