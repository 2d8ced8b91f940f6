/*
 * Holds the owning AbstractHandWriteActivity and forwards every onContentChanged call straight to
 * updateButtonStates, with no filtering.
 */
package com.xiaomi.channel.common.controls;

/**
 * Refreshes the activity's button states when notified.
 */
class ClearActionCallback implements ClearListener {
    final AbstractHandWriteActivity activity;

    ClearActionCallback(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContentChanged() {
        activity.updateButtonStates();
    }
}
