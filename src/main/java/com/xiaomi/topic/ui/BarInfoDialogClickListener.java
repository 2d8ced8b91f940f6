/*
 * Dialog click handler that maps the chosen item index to a photo action on the bar info screen.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class BarInfoDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final BarInfoActivity activity;

    BarInfoDialogClickListener(BarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 takes a photo and index 1 picks one; any other index does nothing.
        switch (which) {
            case 0:
                activity.takePhoto();
                break;
            case 1:
                activity.pickPhoto();
                break;
        }
    }
}
