/*
 * Cancel button of the delete confirmation opened from ExtendedAvatarMenuListener; it only
 * dismisses the dialog, so the avatars and selectedPhotoIndex stay as they were.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;

class ExtendedRemoveAvatarCancelListener implements android.content.DialogInterface.OnClickListener {
    final ExtendedAvatarMenuListener menuListener;

    ExtendedRemoveAvatarCancelListener(ExtendedAvatarMenuListener listener) {
        menuListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
