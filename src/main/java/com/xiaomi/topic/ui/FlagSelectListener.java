/*
 * Choice-list handler that logs the flag stat and stores the chosen name as the activity's
 * selectedItem, which later confirm handlers read. which indexes flagNames, so the array must
 * match the list shown.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

import com.xiaomi.topic.StatLogger;

class FlagSelectListener implements DialogInterface.OnClickListener {
    final PostDetailActivity activity;
    final String[] flagNames;

    FlagSelectListener(PostDetailActivity activity, String[] flagNames) {
        this.activity = activity;
        this.flagNames = flagNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatLogger.postStat(this.activity, "and_thread_flag");
        this.activity.selectedItem = this.flagNames[which];
    }
}
