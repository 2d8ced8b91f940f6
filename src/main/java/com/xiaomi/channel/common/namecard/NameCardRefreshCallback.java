/*
 * Refreshes the name card when an operation completes by calling refreshAll with its third flag
 * false, unlike RefreshRunnable, which passes true.
 */
package com.xiaomi.channel.common.namecard;

import com.xiaomi.channel.common.namecard.utils.Callback;

class NameCardRefreshCallback
  implements Callback
{
  final NameCardActivity activity;

  NameCardRefreshCallback(NameCardActivity paramNameCardActivity)
  {
    this.activity = paramNameCardActivity;
  }

  @Override
  public void onComplete()
  {
    this.activity.refreshAll(true, true, false);
  }
}
