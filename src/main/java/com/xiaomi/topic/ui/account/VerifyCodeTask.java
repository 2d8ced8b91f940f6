/*
 * Checks the typed verification code against loginState.newAccount's uuid in the background. Back
 * on the main thread it dismisses the progress dialog and either finishes the activity with
 * success or asks the user to re-enter the code.
 */
package com.xiaomi.topic.ui.account;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.topic.R;

class VerifyCodeTask extends AsyncTask<Void, Void, Boolean> {

  final VerifyPhoneActivity activity;
  final ProgressDialog dialog;

  VerifyCodeTask(VerifyPhoneActivity activity, ProgressDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  protected void onPreExecute() {}

  @Override
  protected Boolean doInBackground(Void... params) {
    final String code = activity.verificationCodeInput.getText().toString();
    return activity.accountManager.checkVerificationCode(
        CommonLoginLauncherActivity.loginState.newAccount.uuid,
        code);
  }

  @Override
  public void onPostExecute(Boolean result) {
    onCodeVerified(result);
  }
  
  public void onCodeVerified(Boolean result) {
    // Nothing is touched if the activity is already closing, including the dialog.
    if (activity.isFinishing()) {
      return;
    }
    dialog.dismiss();
    if (result) {
      activity.finishWithSuccess();
    } else {
      Toast.makeText(activity, R.string.verification_error_please_re_input,
          Toast.LENGTH_LONG).show();
    }
  }

}
