/*
 * Records the tapped choice in the activity's selectedChoice, which BanConfirmListener later
 * reads. selectId must be a valid index into the same array the dialog lists.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class ChoiceSelectListener implements DialogInterface.OnClickListener {

    final ParticipantActivity activity;
    final String[] choices;

    ChoiceSelectListener(ParticipantActivity activity, String[] choices) {
        this.activity = activity;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, int selectId) {
        activity.selectedChoice = choices[selectId];
    }
}
