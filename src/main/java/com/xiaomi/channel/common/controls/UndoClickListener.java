/*
 * Pops the latest undoStack entry back into the caption and moves the cursor to its end; an empty
 * stack leaves the caption alone.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

/** Brings back the caption the last erase removed. */
class UndoClickListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;

    UndoClickListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.undoStack.isEmpty()) {
            // pop removes the entry, so each tap steps one further back.
            activity.captionEditText.setText((CharSequence) activity.undoStack.pop());
            activity.captionEditText.setSelection(activity.captionEditText.length());
        }
        // Runs even on an empty stack, so the buttons always reflect the current state.
        activity.updateButtonStates();
    }
}
