/*
 * Runs a version check off the UI thread and reports it. doInBackground calls checkForUpdate only
 * when flags include MASK_CHECK_UPGRADE, otherwise returns true. onPostExecute shows the update
 * dialog when a new version is known, reports it to the listener, and records the check time
 * through the scheduler when the result is true.
 */
package com.xiaomi.topic;

import android.app.Activity;
import android.os.AsyncTask;

public class UpdateCheckTask extends AsyncTask<Void, Void, Boolean> {
  private final Activity activity;
  private final int flags;
  private final VersionChecker checker;
  RefreshListener listener = null;
  protected RefreshScheduler scheduler;

  public UpdateCheckTask(RefreshScheduler scheduler, Activity activity, int flags,
      VersionChecker checker) {
    this.checker = checker;
    this.activity = activity;
    this.scheduler = scheduler;
    this.flags = flags;
    // The callback reads task.listener when cancel happens, so a listener set later through
    // setListener still receives onDismissed.
    this.checker.setListener(new UpdateCheckCallback(this));

  }

  @Override
  protected Boolean doInBackground(Void... Void) {
    boolean canCheck = true;
    if ((flags & RefreshScheduler.RefreshFlag.MASK_CHECK_UPGRADE) != 0) {
      canCheck = checker.checkForUpdate(activity);
    }
    return canCheck;
  }

  public void setListener(RefreshListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onPostExecute(Boolean result) {

    if (checker.hasNewVersion(activity)) {
      checker.showUpdateDialog(activity);
    }
    
    // The listener gets the same hasNewVersion answer that decided the dialog.
    if(listener!=null)
      listener.onResult(checker.hasNewVersion(activity));
    
    // save result
    if (result) {
      // The time is saved under this fixed key, regardless of the keyName given to refresh.
      scheduler.saveRefreshTime("pref_last_version_check_time");
    }

    super.onPostExecute(result);
  }

}
