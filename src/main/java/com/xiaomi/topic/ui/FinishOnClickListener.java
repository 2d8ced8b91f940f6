/*
 * Dialog click listener that finishes the preview bubble activity whichever button was pressed,
 * since onClick ignores both the dialog and the button id.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

/**
 * Dialog button listener that finishes the activity
 * 
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {
    final PreviewSubscribeBubbleActivity activity;

    FinishOnClickListener(PreviewSubscribeBubbleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
