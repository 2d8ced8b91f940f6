/*
 * Handles the erase button of the hand-write screen, choosing what to erase from
 * activity.currentMode and then refreshing the button states.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

/** Clears the drawing, or the caption (which undo can bring back). */
class EraseClickListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;

    EraseClickListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.currentMode == 1) {
            activity.graffitiView.clear();
        } else {
            // The snapshot is copied before setText empties the field, so the pushed entry keeps
            // the old text and its spans.
            activity.undoStack.push(new android.text.SpannableString(activity.captionEditText.getText()));
            activity.captionEditText.setText("");
        }
        activity.updateButtonStates();
    }
}
