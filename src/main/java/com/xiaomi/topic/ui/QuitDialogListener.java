/*
 * Dialog listener that, on any button, posts the quit statistic through StatLogger with the
 * application context and then finishes the TopicTabActivity.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

import com.xiaomi.topic.StatLogger;

class QuitDialogListener implements DialogInterface.OnClickListener {

    final TopicTabActivity activity;

    QuitDialogListener(TopicTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatLogger.postStat(activity.getApplicationContext(), "and_mine_settings_quit");
        activity.finish();
    }

}
