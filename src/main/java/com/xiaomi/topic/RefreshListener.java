/*
 * Callbacks for an update check: the prompt was dismissed, or the check finished with whether a
 * new version exists.
 */
package com.xiaomi.topic;

public interface RefreshListener {
  public void onDismissed();

  public void onResult(boolean able);
}
