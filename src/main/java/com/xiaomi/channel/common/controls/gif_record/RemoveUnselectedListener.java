/*
 * Dialog handler that finishes the preview activity, then drops every unselected frame from the
 * shared state through removeUnselected.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.content.DialogInterface;

class RemoveUnselectedListener implements DialogInterface.OnClickListener {
    final GIFPreviewActivity activity;

    RemoveUnselectedListener(GIFPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        activity.state.removeUnselected();
    }
}
