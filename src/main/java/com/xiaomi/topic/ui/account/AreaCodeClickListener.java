/*
 * Opens the area code picker from the phone verification screen; the chosen code comes back to the
 * activity's onActivityResult under AreaCodeActivity.requestCode.
 */
package com.xiaomi.topic.ui.account;

import android.content.Intent;
import android.view.View;

class AreaCodeClickListener implements View.OnClickListener {

  final VerifyPhoneActivity activity;

  AreaCodeClickListener(VerifyPhoneActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, AreaCodeActivity.class);
    activity.startActivityForResult(intent, AreaCodeActivity.requestCode);
  }

}
