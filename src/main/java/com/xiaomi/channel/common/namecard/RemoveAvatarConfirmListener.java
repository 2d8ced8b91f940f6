/*
 * Confirm button of the delete confirmation opened from AvatarMenuListener. It starts
 * RemoveAvatarTask for the activity, which deletes the slot in selectedPhotoIndex, and then
 * dismisses the dialog.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;

class RemoveAvatarConfirmListener implements android.content.DialogInterface.OnClickListener {
    final AvatarMenuListener menuListener;

    RemoveAvatarConfirmListener(AvatarMenuListener listener) {
        menuListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        AsyncTaskUtils.executeAsync(new RemoveAvatarTask(menuListener.clickListener.activity), new Void[0]);
        dialog.dismiss();
    }
}
