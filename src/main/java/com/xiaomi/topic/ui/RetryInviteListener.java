/*
 * Dialog button handler for a failed invite. It retries by calling the activity's sendBuddyInvite
 * with the same bar id and user list the failed task used.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class RetryInviteListener implements android.content.DialogInterface.OnClickListener {
    final SendInvitesTask task;

    RetryInviteListener(SendInvitesTask sendinvitestask) {
        task = sendinvitestask;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        task.activity.sendBuddyInvite(task.barId,
                task.userList);
    }
}
