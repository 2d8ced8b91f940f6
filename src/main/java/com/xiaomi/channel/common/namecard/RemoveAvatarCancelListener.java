/*
 * Cancel button of the delete confirmation opened from AvatarMenuListener; it only dismisses the
 * dialog and leaves the avatars unchanged.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;

class RemoveAvatarCancelListener implements android.content.DialogInterface.OnClickListener {
    final AvatarMenuListener menuListener;

    RemoveAvatarCancelListener(AvatarMenuListener listener) {
        menuListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
