/*
 * List adapter that shows each entry of BindNumberCountryActivity's countries list as text in a
 * recycled row. It reads the list from the activity on every call instead of keeping its own copy.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;

class CountryListAdapter extends BaseAdapter {
  final BindNumberCountryActivity activity;

  CountryListAdapter(BindNumberCountryActivity activity) {
    this.activity = activity;
  }

  @Override
  public int getCount() {
    // A null list counts as empty, so the list view draws no rows.
    return activity.countries != null ? activity.countries.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return activity.countries.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so row ids cannot tell countries apart.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View itemView = convertView;
    if (itemView == null) {
      itemView = activity.getLayoutInflater().inflate(LayoutRes.country_list_item,
          null);
    }
    TextView textView = (TextView) itemView.findViewById(IdRes.country_name);
    textView.setText(activity.countries.get(position));
    return itemView;
  }
}
