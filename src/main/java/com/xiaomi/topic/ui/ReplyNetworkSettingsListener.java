/*
 * Dialog click handler holding a TopicFloatInputReplyTask. Any click calls
 * TopicHelper.openWirelessSettings with that task's activity context; which button was pressed is
 * ignored.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.xiaomi.topic.TopicHelper;

class ReplyNetworkSettingsListener implements DialogInterface.OnClickListener {
  final TopicFloatInputReplyTask task;

  ReplyNetworkSettingsListener(final TopicFloatInputReplyTask task) {
    this.task = task;
  }

  public void onClick(DialogInterface dialog, int which) {
    TopicHelper.openWirelessSettings(task.activity.context);
  }
}
