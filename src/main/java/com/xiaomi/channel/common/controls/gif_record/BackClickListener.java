/*
 * Forwards a click on its view to the preview activity's handleBack method, using the activity it
 * was given.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final GIFPreviewActivity activity;

    BackClickListener(GIFPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
