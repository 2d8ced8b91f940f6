/*
 * Creates the account through the inherited LoginTask step, binds the phone number to it, and
 * tries to verify the SMS code without user input. onPreExecute registers an SMS receiver when SMS
 * can be read. The receiver stores incoming codes on the activity, and doInBackground polls
 * activity.getCode once a second. onRegistered removes the receiver and maps error replies to
 * dialogs. On success it saves the account into the shared loginState and then either finishes the
 * activity or starts the 30-second resend countdown that CountdownHandler runs.
 */
package com.xiaomi.topic.ui.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountService;
import com.xiaomi.channel.common.account.LoginTask;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterPhoneTask extends LoginTask {

  final VerifyPhoneActivity activity;
  final String phoneNumber;
  final ProgressDialog dialog;

  /**
   * Written on the background thread and read in onRegistered on the main thread.
   */
  private volatile boolean verified;
  // number of one-second polls for an automatically received code
  private int maxRetries = 10;

  RegisterPhoneTask(VerifyPhoneActivity activity, Context context,
      String userName, String password, String language, String phoneNumber,
      ProgressDialog dialog) {
    super(context, userName, password, language);
    this.activity = activity;
    this.phoneNumber = phoneNumber;
    this.dialog = dialog;
  }

  @Override
  protected void onPreExecute() {
    // Without SMS access no receiver is registered and the polling below is skipped, so the user
    // must type the code.
    if (NetworkUtils.canReadSms(activity)) {
      activity.smsReceiver = new RegisterSmsReceiver(this);
      activity.registerReceiver(activity.smsReceiver, new IntentFilter(
          "android.provider.Telephony.SMS_RECEIVED"));
    }
  }

  @Override
  protected Void doInBackground(Void... params) {
    super.doInBackground(params);
    if (account != null) {
      // Published before binding, so listeners that check loginState.newAccount see an account
      // even if binding then fails.
      CommonLoginLauncherActivity.loginState.newAccount = account;
      String str = AccountService.bindPhone(activity,
                       account.uuid,
                       account.serviceToken, account.security, phoneNumber);
      if (!TextUtils.isEmpty(str)) {
        try {
          // The reply carries a status under S; any status other than OK stores the server's R
          // value as errorMessage for onRegistered.
          JSONObject jObj = new JSONObject(str);
          String stat = jObj.getString("S");
          if ("OK".equalsIgnoreCase(stat)) {
            if (NetworkUtils.canReadSms(activity)) {
              int retryCount = 0;
              String code = null;
              // Up to ten one-second polls. A code found on poll n leaves retryCount at n and a
              // timeout leaves it at 11, so the check below sends only codes found within the
              // first nine polls to the server.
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
                      account.uuid, code)) {
                verified = true;
              }
            }
          } else {
            errorMessage = jObj.getString("R");
          }
        } catch (JSONException e) {
          LogUtils.error(e);
        }
      }
    }
    return null;
  }

  @Override
  public void onPostExecute(Void obj) {
    onRegistered(obj);
  }
  
  public void onRegistered(Void obj) {
    // Unregistered before the finishing check, so the receiver is removed even when the activity
    // is closing.
    if (activity.smsReceiver != null) {
      activity.unregisterReceiver(activity.smsReceiver);
      activity.smsReceiver = null;
    }
    if (activity.isFinishing()) {
      return;
    }
    dialog.dismiss();

    if ("binded".equalsIgnoreCase(errorMessage)
        || "25001".equalsIgnoreCase(errorMessage)
        || "25005".equalsIgnoreCase(errorMessage)) {
      new AlertDialog.Builder(activity)
          .setTitle(R.string.miliao)
          .setMessage(R.string.phone_binded)
          .setPositiveButton(R.string.ok_button, null).show();
    } else if ("25004".equalsIgnoreCase(errorMessage)) {
      new AlertDialog.Builder(activity)
          .setTitle(R.string.miliao)
          .setMessage(R.string.create_user_too_many_times)
          .setPositiveButton(R.string.ok_button, null).show();
    } else if (TextUtils.isEmpty(errorMessage) && account != null) {
      // Success needs no error and a created account; the country, the trimmed phone input and the
      // account with its start time go into the shared loginState.
      CommonLoginLauncherActivity.loginState.countryIso = activity.countryIso;
      CommonLoginLauncherActivity.loginState.newPhone =
          activity.phoneInput.getText().toString().trim();
      CommonLoginLauncherActivity.loginState.setAccount(account, startTime);
      if (!verified) {
        // The button shows 30 now and the first message carries 29 one second later, so
        // CountdownHandler continues the count down to zero.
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
    } else {
      // Reached for any other error reply, or when no account was created.
      NetworkUtils.showMessage(
          activity.getString(R.string.create_account_failed),
          activity);
    }
  }

}
