/*
 * Confirm-button handler that hands the stored user id and whatever reason ChoiceSelectListener
 * last put in selectedChoice to the activity's executeMemberRequest. The button index is ignored.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class BanConfirmListener implements DialogInterface.OnClickListener {

    final ParticipantActivity activity;
    final long userId;

    BanConfirmListener(ParticipantActivity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonIndex) {
        activity.executeMemberRequest(userId, activity.selectedChoice);
    }
}
