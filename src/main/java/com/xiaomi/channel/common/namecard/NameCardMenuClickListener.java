/*
 * Handles a dialog choice. After clearing the activity's selectedPosition, choice 0 opens the
 * photo chooser with argument 1 and choice 1 starts the blur edit with an empty string and true.
 * Other indexes do nothing.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;

class NameCardMenuClickListener implements DialogInterface.OnClickListener {
    final NameCardActivity activity;

    NameCardMenuClickListener(NameCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.selectedPosition = -1;
        switch (which) {
            case 0:
                activity.showPhotoChooser(1);
                break;
            case 1:
                activity.startBlurEdit("", true);
                break;
        }
    }
}
