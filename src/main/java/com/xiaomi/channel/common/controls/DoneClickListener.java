/*
 * Click handler that asks BindAccessActivity to show its confirm dialog, the same action as
 * SubmitClickListener.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
  final BindAccessActivity activity;

  DoneClickListener(BindAccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showConfirmDialog();
  }
}
