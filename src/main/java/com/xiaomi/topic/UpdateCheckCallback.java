/*
 * Forwards the version checker's cancel event to the task's listener as onDismissed, doing nothing
 * when no listener is set.
 */
package com.xiaomi.topic;

class UpdateCheckCallback implements UpdateCallback {
  final UpdateCheckTask task;

  UpdateCheckCallback(UpdateCheckTask task) {
    this.task = task;
  }

  @Override
  public void onCancel() {
    if (task.listener != null)
      task.listener.onDismissed();
  }

}
