/*
 * Handles the menu for a slot at or past the end of the names list. Position 0 takes a photo and
 * position 1 picks one, each after its own stat event; AvatarClickListener has already stored the
 * slot index.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;

import com.xiaomi.channel.common.utils.StatHelper;

class FirstMenuClickListener implements android.content.DialogInterface.OnClickListener {
    final AvatarClickListener clickListener;

    FirstMenuClickListener(AvatarClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch (i) {
        default:
            return;

        case 0:
            StatHelper.recordEvent(clickListener.activity, 2221);
            clickListener.activity.takePhoto();
            return;

        case 1:
            StatHelper.recordEvent(clickListener.activity, 2222);
            clickListener.activity.pickPhoto();
            break;
        }
    }
}
