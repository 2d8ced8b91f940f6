/*
 * Refreshes the singer's accompaniment list when a dialog is dismissed, or sets refreshOnResume to
 * defer the refresh while the activity is paused.
 */
package com.xiaomi.channel.common.kge.ui;

class AccompanySingerRefreshCallback implements DismissCallback {
    final AccompanyListOfSingerActivity activity;

    AccompanySingerRefreshCallback(AccompanyListOfSingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (activity.paused) {
            activity.refreshOnResume = true;
        } else {
            activity.dataLoader.refresh(activity, null, null, null);
        }
    }
}
