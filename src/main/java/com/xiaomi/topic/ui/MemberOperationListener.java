/*
 * Dialog handler that ignores the chosen action index and asks the activity to fetch details of
 * the member at the stored list position.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class MemberOperationListener implements DialogInterface.OnClickListener {

    final ParticipantActivity activity;
    final int position;

    MemberOperationListener(ParticipantActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int action) {
        activity.fetchMemberDetail(position);
    }
}
