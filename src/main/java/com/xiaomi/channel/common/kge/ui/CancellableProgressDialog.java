/*
 * A progress dialog whose back press first does the normal dialog handling, then asks the
 * activity's loadTask to cancel, passing false.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.ProgressDialog;
import android.content.Context;

class CancellableProgressDialog extends ProgressDialog {
    final KMusicActivity activity;

    CancellableProgressDialog(KMusicActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        activity.loadTask.cancel(false);
    }
}
