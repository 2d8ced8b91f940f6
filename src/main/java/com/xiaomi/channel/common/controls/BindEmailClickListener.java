/*
 * Click handler that submits the text of the activity's address field as type 1, an e-mail bind
 * request.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class BindEmailClickListener implements View.OnClickListener {
  final BindAccessActivity activity;

  BindEmailClickListener(BindAccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.submitBinding(activity.addressInput.getText().toString(), 1);
  }
}
