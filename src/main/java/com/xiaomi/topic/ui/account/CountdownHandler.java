/*
 * Drives the verification-code button countdown: a what=1 message carries the seconds left in
 * arg1, shows them, and reposts itself one second later with arg1 minus one.
 */
package com.xiaomi.topic.ui.account;

import android.os.Handler;
import android.os.Message;

import com.xiaomi.topic.R;

class CountdownHandler extends Handler {

  final VerifyPhoneActivity activity;

  CountdownHandler(VerifyPhoneActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 1:
      // At zero the button is re-enabled with the request-again text; a chain started at 29 shows
      // 29 down to 1, then restores the button.
      if (msg.arg1 <= 0) {
        activity.getCodeButton.setText(R.string.login_request_for_verification_code_again);
        activity.getCodeButton.setEnabled(true);
      } else {
        activity.getCodeButton.setText(activity.getString(
            R.string.login_count_down_for_verification_code, msg.arg1));
        Message curMsg = Message.obtain(activity.handler, 1, msg.arg1 - 1, 0);
        activity.handler.sendMessageDelayed(curMsg, 1000);
      }
      break;
    default:
      break;
    }
  }

}
