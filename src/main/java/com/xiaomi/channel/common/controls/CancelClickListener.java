/*
 * Click handler that asks BindAccessActivity to show its bind status dialog, the same action
 * ExitClickListener performs.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
  final BindAccessActivity activity;

  CancelClickListener(BindAccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showBindStatusDialog();
  }
}
