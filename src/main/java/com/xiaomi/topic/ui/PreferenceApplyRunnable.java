/*
 * Runnable that wraps one call to PreferencesActivity.applyPreference, with the activity and the
 * flag captured when it is built.
 */
package com.xiaomi.topic.ui;

class PreferenceApplyRunnable implements Runnable {
    final PreferencesActivity activity;
    final boolean enabled;

    PreferenceApplyRunnable(PreferencesActivity activity, boolean b) {
        this.activity = activity;
        this.enabled = b;
    }

    @Override
    public void run() {
        PreferencesActivity.applyPreference(activity, enabled);
    }
}
