/*
 * Positive-button handler for the discard question: it only finishes the activity, so nothing is
 * written and no result is set here.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;

/** Leaves the hand-write screen without saving, once the discard question is confirmed. */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    final AbstractHandWriteActivity activity;

    ExitConfirmListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
