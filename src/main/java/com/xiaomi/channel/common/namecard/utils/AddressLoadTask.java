/*
 * Looks up an address on a background thread and shows it in the location screen's hint.
 * doInBackground passes through fetchAddress, which asks the callback's locator for the address,
 * and onPostExecute passes the result to showAddress on the UI thread.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

class AddressLoadTask extends AsyncTask<Void, Object, String> {
    final LocationHintCallback callback;

    protected String fetchAddress(Void... params) {
        return callback.locator.getAddress();
    }

    protected void showAddress(String addressText) {
        // The result is stored even when it is empty, and SubmitClickListener ignores clicks while
        // selectedCity is empty.
        callback.activity.selectedCity = addressText;
        if (!TextUtils.isEmpty(addressText)) {
            callback.activity.hintText.setText(addressText);
        } else {
            callback.activity.hintText.setText(com.xiaomi.channel.common.StringRes.locationUnavailable);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchAddress(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showAddress(result);
    }

    AddressLoadTask(LocationHintCallback locationCallback) {
        callback = locationCallback;
    }
}
