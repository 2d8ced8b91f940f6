/*
 * Dialog button handler that passes the SendInvitesTask's activity, cast to Context, to
 * TopicHelper.openWirelessSettings. The dialog and button index are ignored, so any button wired
 * to it behaves the same.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.xiaomi.topic.TopicHelper;

class SendInvitesNetworkSettingsListener implements android.content.DialogInterface.OnClickListener {
    final SendInvitesTask task;

    SendInvitesNetworkSettingsListener(SendInvitesTask sendinvitestask) {
        task = sendinvitestask;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Opens wireless settings. Nothing is resent from here; the user must try again.
        TopicHelper.openWirelessSettings((Context) task.activity);
    }
}
