/*
 * Records the option a user picks in a choice dialog by storing choices[which] in the activity's
 * selectedItem, where ConfirmDialogListener later reads it as the report reason.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class ChoiceDialogListener implements DialogInterface.OnClickListener {

    final PersonalPageActivity activity;
    final String[] choices;
    
    ChoiceDialogListener (PersonalPageActivity activity, String[] choices) {
        this.activity = activity;
        this.choices = choices;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog supplies which as an index into the same array it was built from; an index
        // outside choices throws ArrayIndexOutOfBoundsException.
        activity.selectedItem = choices[which];
    }
}
