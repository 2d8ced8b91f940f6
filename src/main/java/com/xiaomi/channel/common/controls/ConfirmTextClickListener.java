/*
 * Does the same as CancelTextClickListener: hides brushPanel and refreshes the buttons, applying
 * nothing further.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

/** Closes the background panel. */
class ConfirmTextClickListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;

    ConfirmTextClickListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.brushPanel.setVisibility(View.GONE);
        activity.updateButtonStates();
    }
}
