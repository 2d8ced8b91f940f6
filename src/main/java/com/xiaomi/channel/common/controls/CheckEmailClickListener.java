/*
 * Click handler that submits the text of the activity's address field as type 5, an e-mail check
 * request.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class CheckEmailClickListener implements View.OnClickListener {
  final BindAccessActivity activity;

  CheckEmailClickListener(BindAccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.submitBinding(activity.addressInput.getText().toString(), 5);
  }
}
