/*
 * Click handler that asks BindAccessActivity to show its bind status dialog, as
 * CancelClickListener does.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
  final BindAccessActivity activity;

  ExitClickListener(BindAccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showBindStatusDialog();
  }
}
