/*
 * FriendActionTask that, after the base class shows its result, refreshes the name card activity
 * behind the click listener, with both flags true.
 */
package com.xiaomi.channel.common.namecard;

import android.app.Activity;

import com.xiaomi.channel.common.network.friend.FriendActionTask;
import com.xiaomi.channel.common.network.friend.ResultCallback;

class LoadDetailTask extends FriendActionTask
{
  final LoadDetailClickListener parent;
  LoadDetailTask(LoadDetailClickListener paramScancodeIdentityActivity, String paramString, int paramInt, ResultCallback paramResultCallback, Activity paramActivity)
  {
    super(paramString, paramInt, paramResultCallback, paramActivity);
    this.parent = paramScancodeIdentityActivity;
  }

  @Override
  public void showResult(Integer paramInteger)
  {
    // Base handling runs first, so the refresh comes after it.
    super.showResult(paramInteger);
    this.parent.activity.refresh(true, true);
  }
}
