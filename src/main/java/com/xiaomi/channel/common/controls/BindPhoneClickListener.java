/*
 * Click handler that submits the text of the activity's address field as type 0, a phone bind
 * request.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class BindPhoneClickListener implements View.OnClickListener {
  final BindAccessActivity activity;

  BindPhoneClickListener(BindAccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.submitBinding(activity.addressInput.getText().toString(), 0);
  }
}
