/*
 * Backs a list of the address strings held in SelectLocationActivity.addresses, showing each one
 * in a poi item row. A check mark is visible only on the row whose position equals
 * activity.selectedIndex. The adapter reads the activity's fields on every call, so changes there
 * appear after notifyDataSetChanged.
 */
package com.xiaomi.topic.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiaomi.topic.R;

class LocationAdapter extends BaseAdapter {
  
  final SelectLocationActivity activity;

  public LocationAdapter(SelectLocationActivity activity) {
    this.activity = activity;
  }

  @Override
  public int getCount() {
    return activity.addresses.size();
  }

  @Override
  public Object getItem(int position) {
    return activity.addresses.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so ids can't tell rows apart.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(activity).inflate(R.layout.create_topic_poi_item,
          null);
    }
    TextView poi_address = (TextView) convertView.findViewById(R.id.poi_address);
    poi_address.setText((String) activity.addresses.get(position));
    // Visibility is set on both branches because a recycled view may still carry the mark from its
    // earlier position. INVISIBLE keeps the mark's space, so the row layout doesn't shift.
    if (position == activity.selectedIndex) {
      convertView.findViewById(R.id.poi_selected).setVisibility(View.VISIBLE);
    } else {
      convertView.findViewById(R.id.poi_selected).setVisibility(View.INVISIBLE);
    }
    return convertView;
  }
}
