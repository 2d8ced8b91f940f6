/*
 * Runs an unsubscribe off the UI thread. onPreExecute shows a progress dialog, and doInBackground
 * delegates to performInBackground, which cancels the subscription and, on success, drops the
 * buddy. onPostExecute then passes the result to showResult. All inputs come from the owning
 * listener's activity, serviceUrl, glbId and unsubscribe fields.
 */
package com.xiaomi.channel.common.network;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.BuddyManager;

class ActionProgressTask extends AsyncTask<Void, Void, Boolean> {
  ProgressDialog progressDialog;
  final UnsubscribeClickListener owner;

  ActionProgressTask(UnsubscribeClickListener parent) {
    owner = parent;
  }

  /**
   * The subscription call gets the name from stripDomain, while removeBuddy gets it from
   * appendDomain. Buddy updates run only when the cancel returned true and a BuddyManager instance
   * exists.
   */
  protected Boolean performInBackground(Void... params) {
    boolean result = SubscriptionHelper.cancelSubscription(owner.activity,
        AccountNameUtils.stripDomain(owner.serviceUrl));

    if (result) {
      BuddyManager bm = BuddyManager.getInstance();
      if (bm != null) {
        bm.removeBuddy(AccountNameUtils.appendDomain(owner.serviceUrl), owner.activity);
        bm.updateBuddies(owner.activity, false);
      }
    }

    return result;
  }

  /**
   * Does nothing when the dialog is no longer showing, so no toast appears then. On success with
   * owner.unsubscribe set, the activity is also finished.
   */
  protected void showResult(Boolean result) {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
      if (result) {
        Toast.makeText(owner.activity, owner.activity.getString(StringRes.unsubscribeSuccess),
            Toast.LENGTH_SHORT)
            .show();
        if (owner.unsubscribe) {
          owner.activity.finish();
        }
      } else {
        Toast
            .makeText(owner.activity, owner.activity.getString(StringRes.unsubscribeFailed),
                Toast.LENGTH_SHORT)
            .show();
      }
    }
  }

  @Override
  protected void onPreExecute() {
    String message = owner.activity.getString(StringRes.unsubscribingProgress, owner.glbId);
    progressDialog = ProgressDialog.show(owner.activity, null, message);
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    return performInBackground(params);
  }

  @Override
  protected void onPostExecute(Boolean result) {
    showResult(result);
  }
}
