/*
 * Handles a choice in the picture-source dialog: item 0 launches the camera, item 1 picks from the
 * gallery, and any other index does nothing.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;

class BackgroundMenuItemListener implements android.content.DialogInterface.OnClickListener {
    final BackgroundMenuListener parent;

    BackgroundMenuItemListener(BackgroundMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is a position in ArrayRes.picture_source_items, so reordering that array changes
        // which action runs.
        switch (which) {
        case 0:
            parent.activity.launchCamera();
            break;
        case 1:
            parent.activity.pickFromGallery();
            break;
        default:
            break;
        }
    }
    
}
