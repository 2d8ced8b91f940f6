/*
 * Click handler that asks BindAccessActivity to show its confirm dialog, the same action as
 * DoneClickListener.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
  final BindAccessActivity activity;

  SubmitClickListener(BindAccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showConfirmDialog();
  }
}
