/*
 * Background task started by PhoneNumberSubmitClickListener that binds a phone number for
 * BindAccessPhoneActivity. The constructor prefixes the typed digits with the country code text
 * and formats the result through PhoneUtils. That formatted number is both sent to ExternalIdApi
 * and returned as ext_id. After the request, showResult dismisses the progress dialog and parses
 * the JSON reply. On success it sets an OK result of type PH, then shows an alert whose button
 * finishes the activity only on success.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.ExternalIdApi;
import com.xiaomi.channel.common.utils.ErrorMessages;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PhoneUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BindPhoneTask extends AsyncTask<Void, Void, String> {
  final PhoneNumberSubmitClickListener parent;
  ProgressDialog progressDialog;
  /**
   * Holds the formatted phone number. The submit listener checks that formatting does not return
   * null before it creates this task.
   */
  String requestUrl;
  final String phone;

  BindPhoneTask(PhoneNumberSubmitClickListener parent, String phone) {
    this.parent = parent;
    this.phone = phone;
    requestUrl = PhoneUtils.formatNumber(parent.activity.context, parent.activity.countryCodeText.getText()
                                                               + phone);
  }
  
  protected String requestInBackground(Void... params) {
    return ExternalIdApi.requestPhoneBind(requestUrl, parent.activity.context, false);
  }

  @Override
  protected void onPreExecute() {
    progressDialog = ProgressDialog.show(parent.activity.context, null,
        parent.activity.getString(StringRes.please_wait));
    super.onPreExecute();
  }

  protected void showResult(String response) {
    if (progressDialog.isShowing())
      progressDialog.dismiss();
    // Remains the generic phone bind failure when the response is empty or cannot be parsed as
    // JSON.
    int msgId = StringRes.phone_bind_failed;
    // response JSON parsing
    boolean result = false;
    if (!TextUtils.isEmpty(response)) {
      try {
        JSONObject ret = new JSONObject(response);
        String state = ret.getString("S");
        if (state.equalsIgnoreCase("ok")) {
          msgId = StringRes.phone_bind_success;
          result = true;

          Intent intent = new Intent();
          intent.putExtra("ret", 1);
          intent.putExtra("ext_id", requestUrl);
          intent.putExtra("ext_type", "PH");

          parent.activity.setResult(Activity.RESULT_OK, intent);
        } else {
          int code = ret.optInt("R", -1);
          // Code 25001 maps to the already-bound text. Any other code, including -1 for a missing
          // R, is resolved through ErrorMessages.
          if (25001 == code) {
            msgId = StringRes.phone_already_bound;
          } else {
            msgId = ErrorMessages.getMessageResId(parent.activity.context, code);
          }
        }
      } catch (JSONException e) {
        LogUtils.error("cannot parse JSON", e);
      }
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this.parent.activity.context);
    builder.setMessage(msgId);
    builder.setPositiveButton(StringRes.ok, new FinishOnPhoneBindClickListener(this, result));
    builder.show();
    // showResult is called from onPostExecute on the UI thread, which is why it can touch dialogs
    // directly.
    super.onPostExecute(response);

  }

  @Override
  protected String doInBackground(Void... params) {
    return requestInBackground(params);
  }

  @Override
  protected void onPostExecute(String result) {
    showResult(result);
  }
}
