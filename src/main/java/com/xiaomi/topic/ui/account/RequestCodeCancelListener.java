/*
 * Cancels the code request task when its progress dialog is cancelled; cancel(false) lets a
 * running background step finish, and AsyncTask then skips onPostExecute.
 */
package com.xiaomi.topic.ui.account;

import android.content.DialogInterface;
import android.os.AsyncTask;

class RequestCodeCancelListener implements DialogInterface.OnCancelListener {

  final VerifyPhoneActivity activity;
  final AsyncTask task;

  RequestCodeCancelListener(VerifyPhoneActivity activity, AsyncTask task) {
    this.activity = activity;
    this.task = task;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    task.cancel(false);
  }

}
