/*
 * Confirmation action for clearing: switches the activity to mode 0 and then clears the graffiti
 * view, reaching the activity through the parent ClearClickListener.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;

class ClearConfirmListener implements android.content.DialogInterface.OnClickListener {
    final ClearClickListener parent;

    ClearConfirmListener(ClearClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.switchMode(0);
        parent.activity.graffitiView.clear();
    }
}
