/*
 * Handles the clear button. If the graffiti view has undo history or unsaved changes, it asks for
 * confirmation through ClearConfirmListener. Otherwise it switches straight to mode 0 without
 * clearing.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

import com.xiaomi.channel.common.StringRes;

class ClearClickListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;

    ClearClickListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Either condition is enough to prompt; with neither there is nothing to lose.
        if (activity.graffitiView.canUndo() || activity.graffitiView.isChanged()) {
            AbstractHandWriteActivity.accessShowMessageDialog(activity, StringRes.confirm_clear,
                    new ClearConfirmListener(this));
        } else {
            activity.switchMode(0);
        }
    }
}
