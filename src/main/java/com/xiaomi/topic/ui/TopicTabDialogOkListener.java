/*
 * Dialog button handler that asks TopicHelper to open the wireless settings from the given
 * TopicTabActivity; it ignores the dialog and the button id.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

import com.xiaomi.topic.TopicHelper;

class TopicTabDialogOkListener implements DialogInterface.OnClickListener {
    final TopicTabActivity activity;

    TopicTabDialogOkListener(TopicTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        TopicHelper.openWirelessSettings(this.activity);
    }
}
