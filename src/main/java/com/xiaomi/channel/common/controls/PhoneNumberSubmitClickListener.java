/*
 * Submit handler for the phone binding screen that checks connectivity, validates the typed
 * number, and only then starts a BindPhoneTask. With no network it shows a short toast. An empty
 * entry, one containing non-digits, or one that PhoneUtils cannot format with the country code
 * prefix gets an inline error and takes focus.
 */
package com.xiaomi.channel.common.controls;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PhoneUtils;

class PhoneNumberSubmitClickListener implements View.OnClickListener {
  final BindAccessPhoneActivity activity;

  PhoneNumberSubmitClickListener(BindAccessPhoneActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // network detect
    if (!NetworkUtils.isNetworkConnected(activity.context)) {
      Toast.makeText(activity.context, StringRes.network_unavailable,
          Toast.LENGTH_SHORT).show();
    } else {
      // Checks run in order: empty, then digits only, then formattable. For example, "12a4" fails
      // the digits check before any formatting is tried.
      String phone = activity.phoneInput.getText().toString();
      // validate phone number
      if (TextUtils.isEmpty(phone)) {
        activity.phoneInput.setError(activity
            .getString(StringRes.invalid_phone_number));
        activity.phoneInput.requestFocus();
      } else if (TextUtils.isDigitsOnly(phone) && PhoneUtils.formatNumber(activity.context,
          activity.countryCodeText.getText() + phone) != null) {
        // trigger submit binding action
        BindPhoneTask bindTask = new BindPhoneTask(this, phone);
        // The task formats the number again in its constructor, and that formatted value is what
        // gets sent.
        bindTask.execute();
      } else {
        // warning message
        activity.phoneInput.setError(activity
            .getString(StringRes.invalid_phone_number));
        activity.phoneInput.requestFocus();
      }
    }
  }
}
