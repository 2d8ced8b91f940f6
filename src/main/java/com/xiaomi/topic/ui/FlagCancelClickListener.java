/*
 * Dialog button handler that only logs the and_thread_flagCancel stat event; it changes no
 * activity state.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

import com.xiaomi.topic.StatLogger;

class FlagCancelClickListener implements DialogInterface.OnClickListener {
    final PostDetailActivity activity;

    FlagCancelClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatLogger.postStat(this.activity, "and_thread_flagCancel");
    }
}
