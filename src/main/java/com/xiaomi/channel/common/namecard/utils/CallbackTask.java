/*
 * Async task whose result, a Boolean, goes to the base result handler and then to an optional
 * Callback.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.content.Context;

import com.xiaomi.channel.common.utils.ActivityAsyncTask;

public class CallbackTask extends ActivityAsyncTask
{
  /**
   * Set this before the task finishes; if it is left null, completion simply skips the hook.
   */
  public Callback callback = null;

  protected CallbackTask(Context paramContext)
  {
    super(paramContext);
  }

  @Override
  protected void onTaskResult(Boolean paramBoolean)
  {
    // The base handling runs before the hook, so onComplete fires only after it returns.
    super.onTaskResult(paramBoolean);
    if (this.callback != null)
      this.callback.onComplete();
  }

  @Override
  protected void onPostExecute(Object paramObject)
  {
    // The result object must be a Boolean; anything else fails this cast.
    onTaskResult((Boolean)paramObject);
  }
}
