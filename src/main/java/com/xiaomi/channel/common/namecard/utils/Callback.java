/*
 * Single-method hook that CallbackTask runs once a task's result has been handled.
 */
package com.xiaomi.channel.common.namecard.utils;

public abstract interface Callback
{
  public abstract void onComplete();
}
