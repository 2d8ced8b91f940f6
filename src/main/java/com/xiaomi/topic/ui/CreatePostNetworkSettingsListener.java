/*
 * Positive-button handler of CreatePostTask's no-network dialog. A click calls
 * TopicHelper.openWirelessSettings with the task's activity context.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.xiaomi.topic.TopicHelper;

class CreatePostNetworkSettingsListener implements DialogInterface.OnClickListener {
  final CreatePostTask task;

  CreatePostNetworkSettingsListener(final CreatePostTask task) {
    this.task = task;
  }

  public void onClick(DialogInterface dialog, int which) {
    TopicHelper.openWirelessSettings(task.activity.context);
  }
}
