/*
 * Confirm button of the delete dialog opened from ExtendedAvatarMenuListener. It starts
 * RemoveAvatarTask on the menu's activity, which removes the slot stored in selectedPhotoIndex,
 * and then dismisses the dialog.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;

class ExtendedRemoveAvatarConfirmListener implements android.content.DialogInterface.OnClickListener {
    final ExtendedAvatarMenuListener menuListener;

    ExtendedRemoveAvatarConfirmListener(ExtendedAvatarMenuListener listener) {
        menuListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        AsyncTaskUtils.executeAsync(new RemoveAvatarTask(menuListener.clickListener.activity), new Void[0]);
        dialog.dismiss();
    }
}
