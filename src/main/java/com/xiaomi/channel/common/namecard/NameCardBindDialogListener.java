/*
 * Handles a dialog choice on the name card screen. It first clears the activity's selected
 * position, then starts one of two bind screens for result with request code 6.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;
import android.content.Intent;

import com.xiaomi.channel.common.controls.BindAccessActivity;
import com.xiaomi.channel.common.controls.BindAccessPhoneActivity;

class NameCardBindDialogListener implements DialogInterface.OnClickListener {
    final NameCardActivity activity;

    NameCardBindDialogListener(NameCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.selectedPosition = -1;
        // Choice 0 opens the phone bind screen. Choice 1 opens the general bind screen with type
        // EM, marked as not yet bound, and passes the current entry. Any other index starts
        // nothing.
        switch (which) {
            case 0: {
                Intent intent = new Intent(activity, BindAccessPhoneActivity.class);
                activity.startActivityForResult(intent, 6);
            }
                break;
            case 1: {
                Intent intent = new Intent(activity, BindAccessActivity.class);
                intent.putExtra("ext_type", "EM");
                intent.putExtra("ext_binded", false);
                intent.putExtra("ext_entry", activity.detail.entry);
                activity.startActivityForResult(intent, 6);
            }
                break;
        }
    }
}
