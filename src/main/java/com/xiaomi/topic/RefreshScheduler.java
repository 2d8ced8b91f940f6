/*
 * Decides whether an update check is due and starts it. refresh compares a timestamp stored under
 * keyName in the "RefreshScheduler" preferences against TimeUtils.refreshThreshold(), then calls
 * onNoRefresh or runs an UpdateCheckTask. That task calls saveRefreshTime afterwards to record the
 * check. The protected hooks let subclasses change flags, the task or the no-refresh behaviour.
 */
package com.xiaomi.topic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.util.TimeUtils;

public class RefreshScheduler {
  protected Activity activity;
  private static final String PREF_NAME = "RefreshScheduler";

  RefreshListener listener = null;

  protected long getLastRefreshTime(final String preferenceName) {
    Context context = activity;
    SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
        Context.MODE_PRIVATE);
    // A key never saved reads as 0, which counts as due whenever refreshThreshold() is positive.
    long lastRefreshTime = preferences.getLong(preferenceName, 0);
    return lastRefreshTime;
  }

  public RefreshScheduler(Activity activity, RefreshListener listener) {
    this.listener = listener;
    this.activity = activity;
  }

  protected UpdateCheckTask createTask(int flags) {
    UpdateCheckTask t = new UpdateCheckTask(this, activity, flags, new VersionChecker(activity));
    t.setListener(listener);
    return t;
  }

  protected void onNoRefresh() {
  }

  /**
   * The hour argument is passed on as flag bits; 0 is replaced with MASK_CHECK_UPGRADE (0x08).
   */
  public void refresh(int hour, String keyName) {
    if (hour == 0) {
      hour = getDefaultFlags();
    }

    if (!shouldRefresh(hour, 1, keyName)) {
      onNoRefresh();
    } else {
      startTask(hour);
    }
  }

  protected boolean shouldRefresh(int flags, int type, String keyName) {
    boolean result = true;
    // The force bit (0x10) or type 0 skips the time test, e.g. flags 0x18 always refresh. Type 1
    // with a non-empty key compares times, and any other case throws. refresh always passes type
    // 1, so an empty keyName throws unless forced.
    if ((flags & RefreshFlag.MASK_FORCE_REFRESH) == 0 && type != 0) {
      if (type == 1 && !TextUtils.isEmpty(keyName)) {
        long lastRefreshTime = getLastRefreshTime(keyName);
        result = TimeUtils.refreshThreshold() > lastRefreshTime;
      } else {
        throw new UnsupportedOperationException();
      }
    }

    return result;
  }

  protected int getDefaultFlags() {
    return RefreshFlag.MASK_CHECK_UPGRADE;
  }

  protected void startTask(int flags) {
    UpdateCheckTask t = createTask(flags);
    t.execute();
  }

  // save the refresh time
  public void saveRefreshTime(final String preferenceName) {
    SharedPreferences.Editor editor = activity.getSharedPreferences(
        PREF_NAME, Context.MODE_PRIVATE).edit();
    // commit writes synchronously, so the time is on disk before this returns.
    editor.putLong(preferenceName, TimeUtils.currentTime());
    editor.commit();
  }

  static class RefreshFlag {
    public final static int MASK_CHECK_UPGRADE = 0x08;
    public final static int MASK_FORCE_REFRESH = 0x10;
  }

}
