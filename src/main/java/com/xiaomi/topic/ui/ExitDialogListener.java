/*
 * Dialog button listener that finishes the TopicTabActivity it was built with, whatever dialog or
 * button index it receives.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final TopicTabActivity activity;

    ExitDialogListener(TopicTabActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
