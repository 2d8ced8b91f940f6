/*
 * Click handler that opens BindNumberCountryActivity for a result under its countryRequestCode.
 * The picker returns the chosen name in the country_name extra.
 */
package com.xiaomi.channel.common.controls;

import android.content.Intent;
import android.view.View;

class OpenCountryPickerClickListener implements View.OnClickListener {
  final BindAccessPhoneActivity activity;

  OpenCountryPickerClickListener(BindAccessPhoneActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity,
        BindNumberCountryActivity.class);
    activity.startActivityForResult(intent,
        BindNumberCountryActivity.countryRequestCode);
  }
}
