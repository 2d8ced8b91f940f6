/*
 * Validates the input for password recovery and starts the matching background request. Mode 0
 * expects a numeric ID and starts FetchBindInfoTask; any other mode expects an email address and
 * starts SendPwdTask. Empty or invalid input puts an error on the field and focuses it instead of
 * sending anything.
 */
package com.xiaomi.topic.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

class FindPwdClickListener implements View.OnClickListener {

  final FindPwdInputActivity activity;
  final int mode;

  FindPwdClickListener(FindPwdInputActivity activity, int mode) {
    this.activity = activity;
    this.mode = mode;
  }

  @Override
  public void onClick(View v) {
   
    // With no network connection no validation runs; only a short reconnect toast is shown.
    if (NetworkUtils.isNetworkAvailable(activity)) {
      final String text = activity.inputField.getText().toString();
      // Empty input gets the error text for the current mode, so the message names the kind of
      // value expected.
      if (TextUtils.isEmpty(text)) {
        if (mode == 0) {
          activity.inputField.setError(activity.getString(
              R.string.pls_input_valid_miid));
        } else {
          activity.inputField.setError(activity.getString(
              R.string.pls_input_valid_email));
        }
        activity.inputField.requestFocus();
        return;
      }

      if (mode == 0) { // by miid   
        // Only digits are accepted, so an ID such as 12a3 gets the error below.
        if (TextUtils.isDigitsOnly(text)) {
          new FetchBindInfoTask(activity, activity, text).execute(new Void[0]);
        } else {
          activity.inputField.setError(activity.getString(
              R.string.pls_input_valid_miid));
          activity.inputField.requestFocus();
        }
      } else { // by email
        if (NetworkUtils.isValidEmail(text)) {
          new SendPwdTask(activity, text, 3).execute(new Void[0]);
        } else { 
          activity.inputField.setError(activity.getString(
              R.string.pls_input_valid_email));
          activity.inputField.requestFocus();
        }
      }

    } else {
      Toast.makeText(activity, R.string.reconnection_notification,
          Toast.LENGTH_SHORT).show();
    }
  }

}
