/*
 * Click handler that submits the text of the activity's address field as type 4, a phone check
 * request.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class CheckPhoneClickListener implements View.OnClickListener {
  final BindAccessActivity activity;

  CheckPhoneClickListener(BindAccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.submitBinding(activity.addressInput.getText().toString(), 4);
  }
}
