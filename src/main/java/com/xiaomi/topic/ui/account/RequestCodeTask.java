/*
 * Binds a phone number to the account already held in the shared loginState. When SMS can be read,
 * it waits up to ten seconds for the code and checks that code itself. The receiver registered in
 * onPreExecute writes codes to the activity, and doInBackground polls them from the background
 * thread. onCodeRequested removes the receiver and reports errors. On success it either finishes
 * the activity or shows a toast and starts the 30-second resend countdown.
 */
package com.xiaomi.topic.ui.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountService;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

import org.json.JSONException;
import org.json.JSONObject;

class RequestCodeTask extends AsyncTask<Void, Void, Void> {

  final VerifyPhoneActivity activity;
  final String phoneNumber;
  final ProgressDialog dialog;

  /**
   * Set only in doInBackground; null means the bind succeeded, while a server R value, an empty
   * reply or unparsable JSON each leave it non-null.
   */
  private String errorMessage;
  private volatile boolean verified = false;
  // number of one-second polls for an automatically received code
  private int maxRetries = 10;

  RequestCodeTask(VerifyPhoneActivity activity, String phoneNumber,
      ProgressDialog dialog) {
    this.activity = activity;
    this.phoneNumber = phoneNumber;
    this.dialog = dialog;
  }

  @Override
  protected void onPreExecute() {
    if (NetworkUtils.canReadSms(activity)) {
      activity.smsReceiver = new RequestCodeSmsReceiver(this);
      activity.registerReceiver(activity.smsReceiver, new IntentFilter(
          "android.provider.Telephony.SMS_RECEIVED"));
    }
  }

  @Override
  protected Void doInBackground(Void... params) {   
    // Reads uuid, serviceToken and security from loginState.newAccount, so that account must be
    // set before the task runs.
    String result = AccountService.bindPhone(activity,
        CommonLoginLauncherActivity.loginState.newAccount.uuid,
        CommonLoginLauncherActivity.loginState.newAccount.serviceToken,
        CommonLoginLauncherActivity.loginState.newAccount.security,
        phoneNumber);
    if (!TextUtils.isEmpty(result)) {
      try {
        JSONObject jObj = new JSONObject(result);
        String stat = jObj.getString("S");
        if ("OK".equalsIgnoreCase(stat)) {
          if (NetworkUtils.canReadSms(activity)) {
            int retryCount = 0;
            String code = null;
            // Same polling as in RegisterPhoneTask. A code found on poll n leaves retryCount at n
            // and a timeout leaves it at 11, so only codes found within the first nine polls are
            // checked with the server.
            while (retryCount++ < maxRetries) {
              try {
                Thread.sleep(1000);
              } catch (InterruptedException e) {
              }
              code = activity.getCode();
              if (!TextUtils.isEmpty(code)) {
                break;
              }
            }
            if (retryCount < maxRetries
                && activity.accountManager.checkVerificationCode(
                    CommonLoginLauncherActivity.loginState.newAccount.uuid, code)) {
              verified = true;
            }
          }
        } else {
          errorMessage = jObj.getString("R");
        }
      } catch (JSONException e) {
        LogUtils.error(e);
        // Unparsable and empty replies both get the generic failure text, so onCodeRequested
        // reports them as errors.
        errorMessage = activity.getString(
            R.string.login_request_verfication_code_failed);
      }
    } else {
      errorMessage = activity.getString(
          R.string.login_request_verfication_code_failed);
    }
    return null;
  }

  @Override
  public void onPostExecute(Void obj) {
    onCodeRequested(obj);
  }
  
  public void onCodeRequested(Void obj) {
    // Removed before the finishing check, so the receiver is removed even when the activity is
    // closing.
    if (activity.smsReceiver != null) {
      activity.unregisterReceiver(activity.smsReceiver);
      activity.smsReceiver = null;
    }
    if (activity.isFinishing()) {
      return;
    }
    dialog.dismiss();
    // Bound-phone replies get their own dialog; every other error, including a server R value,
    // shows the same generic failure message.
    if ("binded".equalsIgnoreCase(errorMessage)
        || "25001".equalsIgnoreCase(errorMessage)
        || "25005".equalsIgnoreCase(errorMessage)) {
      new AlertDialog.Builder(activity)
          .setTitle(R.string.miliao)
          .setMessage(R.string.phone_binded)
          .setPositiveButton(R.string.ok_button, null).show();
    } else if (!TextUtils.isEmpty(errorMessage)) {
      NetworkUtils.showMessage(activity.getString(
          R.string.login_request_verfication_code_failed), activity);
    } else {
      CommonLoginLauncherActivity.loginState.countryIso = activity.countryIso;
      CommonLoginLauncherActivity.loginState.newPhone =
          activity.phoneInput.getText().toString().trim();
      // Not verified automatically: the user is told a code was sent, and the button counts down
      // from 30, with the first message carrying 29 after one second.
      if (!verified) {
        Toast.makeText(activity,
                       R.string.login_requested_verification_code,
                       Toast.LENGTH_SHORT).show();
        int retrySeconds = 30;
        activity.getCodeButton.setText(activity.getString(
            R.string.login_count_down_for_verification_code, retrySeconds));
        activity.getCodeButton.setEnabled(false);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = retrySeconds - 1;
        activity.handler.sendMessageDelayed(msg, 1000);
      } else {
        activity.finishWithSuccess();
      }
    }
  }

}
