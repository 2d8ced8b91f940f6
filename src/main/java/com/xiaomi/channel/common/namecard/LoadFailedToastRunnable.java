/*
 * LoadContactTask posts this to the UI thread when a fetch fails, so the load-failed toast is
 * created on the main thread and shown on the task's activity.
 */
package com.xiaomi.channel.common.namecard;

import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;

class LoadFailedToastRunnable
  implements Runnable
{
  final LoadContactTask task;

  LoadFailedToastRunnable(LoadContactTask paramLoadContactTask)
  {
    this.task = paramLoadContactTask;
  }

  @Override
  public void run()
  {
    Toast.makeText(this.task.activity, StringRes.loadFailedToast, Toast.LENGTH_SHORT).show();
  }
}
