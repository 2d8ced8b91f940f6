package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.ResultCallback;

/**
 * Callback that dismisses the progress dialog after updating a user preference
 * and restores the previous value when the update failed
 * 
 */
class PreferenceUpdateCallback implements ResultCallback {
    final PreferencesActivity activity;
    final ProgressDialog dlg;
    final String key;
    /**
     * The value put back when the update fails, not the newly requested one.
     */
    final String value;
    final Preference preference;

    PreferenceUpdateCallback(PreferencesActivity activity, ProgressDialog dlg,
            String key, String value, Preference preference) {
        this.activity = activity;
        this.dlg = dlg;
        this.key = key;
        this.value = value;
        this.preference = preference;
    }

    @Override
    public void onResult(boolean result) {
        // The dialog may already be gone, so it is dismissed only while it is showing.
        if (dlg.isShowing()) {
            dlg.dismiss();
        }
        // Restores both the stored preference and the visible list value. The cast requires
        // preference to be a ListPreference.
        if (result == false) {
            // Something wrong? reset the options and show error prompt
            PreferenceUtils.putString(activity, key, value);
            ((ListPreference) preference).setValue(value);
            Toast.makeText(activity, R.string.privacy_setting_updating_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
