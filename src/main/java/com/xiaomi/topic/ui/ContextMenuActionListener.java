/*
 * Dialog handler that reloads members for the page fixed at construction by calling the activity's
 * loadMembers, whichever item was chosen.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class ContextMenuActionListener implements DialogInterface.OnClickListener {

    final ParticipantActivity activity;
    final int page;

    ContextMenuActionListener(ParticipantActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.loadMembers(page);
    }
}
