/*
 * Runnable that calls refreshAll with all three flags true, the same call the menu's refresh item
 * makes.
 */
package com.xiaomi.channel.common.namecard;

class RefreshRunnable
  implements Runnable
{
  final NameCardActivity activity;

  RefreshRunnable(NameCardActivity paramNameCardActivity)
  {
    this.activity = paramNameCardActivity;
  }

  @Override
  public void run()
  {
    this.activity.refreshAll(true, true, true);
  }
}
