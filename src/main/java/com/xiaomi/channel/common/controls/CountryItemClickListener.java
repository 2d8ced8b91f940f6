/*
 * List click handler for the country picker. It stores the tapped country name as the country_name
 * extra on the picker's own launching intent, returns that intent as an OK result, and closes the
 * picker.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

class CountryItemClickListener implements AdapterView.OnItemClickListener {
  final BindNumberCountryActivity activity;

  CountryItemClickListener(BindNumberCountryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView adapter, View itemView, int position, long rowid) {
    String selected = activity.countries.get(position);
    activity.getIntent().putExtra("country_name", selected);
    this.activity.setResult(Activity.RESULT_OK, activity.getIntent());
    this.activity.finish();
  }
}
