/*
 * On confirm, passes the activity's selectedItem, which ChoiceDialogListener set, to reportUser,
 * so the report uses whichever option was picked last.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final PersonalPageActivity activity;
    
    ConfirmDialogListener(PersonalPageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.reportUser(activity.selectedItem);
    }
}
