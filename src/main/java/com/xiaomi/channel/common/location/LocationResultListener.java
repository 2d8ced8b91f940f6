/*
 * Receives results from a LocationLocator's methods. On success it records the method, stops all
 * methods, stores the coordinates in AppState and preferences, and forwards them with a source
 * tag. On error it counts the failure and reports once every method has failed.
 */
package com.xiaomi.channel.common.location;

import android.location.Location;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

class LocationResultListener implements LocationListener {
    final LocationLocator locator;

    LocationResultListener(LocationLocator locationLocator) {
        this.locator = locationLocator;
    }

    @Override
    public void onLocationFound(Location location, LocationMethod locationMethod) {
        this.locator.lastMethod = locationMethod;
        LogUtils.info(locationMethod.getName() + "成功返回位置信息: latitude=" + location.getLatitude() + ", longitude=" + location.getLongitude());
        LocationMethod[] methods = this.locator.methods;
        // Cancels every method, including the one that just answered.
        for (LocationMethod method : methods) {
            method.cancel();
        }
        AppState.unusedLatitude = location.getLatitude();
        AppState.unusedLongitude = location.getLongitude();
        // Stored as float, so double precision is reduced; readers must use these exact key
        // spellings.
        PreferenceUtils.putFloat(AppState.getApplication(), "pref_key_latitude", (float) AppState.unusedLatitude);
        PreferenceUtils.putFloat(AppState.getApplication(), "pref_key_logitude", (float) AppState.unusedLongitude);
        // The source tag is "b" for a GpsLocationMethod and "g" for any other method.
        AppState.defaultText = this.locator.lastMethod instanceof GpsLocationMethod ? "b" : "g";
        this.locator.callback.onLocationUpdated(location.getLatitude(), location.getLongitude(), AppState.defaultText);
    }

    @Override
    public void onLocationError(LocationMethod locationMethod) {
        // Counts failures; with three methods the third error triggers the callback, and so does
        // any later one.
        this.locator.methodIndex++;
        if (this.locator.methodIndex >= this.locator.methods.length) {
            LogUtils.error("tried all locating methods, none works!");
            if (this.locator.showToast) {
                Toast.makeText(this.locator.context, StringRes.cZ, Toast.LENGTH_SHORT).show();
            }
            this.locator.callback.onAllMethodsFailed();
        }
    }
}
