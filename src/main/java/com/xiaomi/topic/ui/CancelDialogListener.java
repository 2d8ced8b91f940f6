/*
 * Dialog click listener holding the personal page activity; its click handler leaves the activity
 * and its selection untouched.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final PersonalPageActivity activity;
    
    CancelDialogListener(PersonalPageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
