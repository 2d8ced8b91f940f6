/*
 * Load status that the friend loaders report: loading, a result with an end flag, empty, or error
 * text.
 */
package com.xiaomi.channel.common.namecard;

public abstract interface StatusCallback
{
  public abstract void onResult(boolean paramBoolean);

  public abstract void showError(String paramString);

  public abstract void showLoading();

  public abstract void onEmpty();
}
