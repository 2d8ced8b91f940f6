/*
 * Toggles brushPanel. Opening it first points gesturePager at the adapter for currentMode (1 uses
 * textOutlineAdapter, anything else textBackgroundAdapter). It also hides the sticker and stamp
 * panels, so only one panel is open.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

/** Opens or closes the background panel, with the drawing papers or the caption backgrounds. */
class BrushToggleListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;

    BrushToggleListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.brushPanel.getVisibility() == View.VISIBLE) {
            activity.brushPanel.setVisibility(View.GONE);
        } else {
            activity.gesturePager.setPagingConfig(activity.currentMode == 1 ? activity.textOutlineAdapter : activity.textBackgroundAdapter);
            activity.brushPanel.setVisibility(View.VISIBLE);
            activity.stickerPanel.setVisibility(View.GONE);
            activity.stampPanel.setVisibility(View.GONE);
        }
        // Runs on both paths, so the buttons match the panel's new visibility.
        activity.updateButtonStates();
    }
}
