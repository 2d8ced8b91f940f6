/*
 * Hides brushPanel and refreshes the buttons; nothing chosen while the panel was open is undone.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

/** Closes the background panel. */
class CancelTextClickListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;

    CancelTextClickListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.brushPanel.setVisibility(View.GONE);
        activity.updateButtonStates();
    }
}
