/*
 * Validates a phone number entered for password recovery and, if it passes, starts a SendPwdTask
 * of type 2 to send the password by SMS. The checks run in order: network, non-empty, digits only,
 * then area-code formatting. Each failure shows a message and stops.
 */
package com.xiaomi.topic.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.AreaCodeInfo;
import com.xiaomi.channel.common.utils.AreaCodeUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

class PhoneSubmitClickListener implements android.view.View.OnClickListener {
    final FindPwdInputFromPhoneActivity activity;

    PhoneSubmitClickListener(FindPwdInputFromPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(activity.context)) {
            Toast.makeText(activity.context, R.string.reconnection_notification, Toast.LENGTH_SHORT).show();
            return;
        }
        // Input errors are set on the field itself and focus it, so the user lands on what needs
        // fixing.
        String phone = activity.phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            activity.phoneInput.setError(activity.getString(R.string.pls_input_valid_phone));
            activity.phoneInput.requestFocus();
            return;
        } else if (!TextUtils.isDigitsOnly(phone)) {
            activity.phoneInput.setError(activity.getString(R.string.pls_input_valid_phone));
            activity.phoneInput.requestFocus();
            return;
        }
        // The area code comes from the activity's selected country; for example, code "1" with
        // input "5550100" becomes "+15550100" before formatting.
        AreaCodeInfo data = AreaCodeUtils.getAreaCodeInfo(activity.countryIso);
        // 添加区号时加 + 号
        phone = AreaCodeUtils.formatPhoneNumber(activity, "+" + data.areaCode + phone);
        // An empty formatted result counts as an invalid number.
        if (TextUtils.isEmpty(phone)) {
            activity.phoneInput.setError(activity.getString(R.string.pls_input_valid_phone));
            activity.phoneInput.requestFocus();
            return;
        }
        // Type 2 selects the phone branch in SendPwdTask.
        SendPwdTask task = new SendPwdTask(activity.context, phone, 2);
        task.execute();
    }
}
