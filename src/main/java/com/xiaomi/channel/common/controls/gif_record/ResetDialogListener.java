/*
 * Dialog handler that finishes the preview activity, then marks every frame selected again through
 * selectAll.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.content.DialogInterface;

class ResetDialogListener implements DialogInterface.OnClickListener {
    final GIFPreviewActivity activity;

    ResetDialogListener(GIFPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        activity.state.selectAll();
    }
}
