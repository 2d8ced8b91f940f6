/*
 * Shows the card-unavailable toast on the activity it was given, which LoadContactTask sets to the
 * card screen's parent when one exists. The task reference is kept but not read here.
 */
package com.xiaomi.channel.common.namecard;

import android.app.Activity;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;

class ExitToastRunnable
  implements Runnable
{
  final LoadContactTask task;
  final Activity activity;
  
  ExitToastRunnable(LoadContactTask task, Activity activity)
  {
    this.task = task;
    this.activity = activity;
  }

  @Override
  public void run()
  {
    Toast.makeText(this.activity, StringRes.cardUnavailableToast, Toast.LENGTH_SHORT).show();
  }
}
