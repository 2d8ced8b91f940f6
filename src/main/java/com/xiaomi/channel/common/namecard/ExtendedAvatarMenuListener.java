/*
 * Handles the menu for avatar slots other than the first. It mirrors AvatarMenuListener with one
 * extra position: 1 runs SetAvatarTask to promote the selected slot. That shifts taking and
 * picking a photo to 2 and 3, and deletion to 4, while viewing stays at 0. Deletion goes through
 * its own confirm and cancel listeners.
 */
package com.xiaomi.channel.common.namecard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.controls.HDAvatarViewActivity;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.StatHelper;

class ExtendedAvatarMenuListener implements android.content.DialogInterface.OnClickListener {
    final AvatarClickListener clickListener;

    ExtendedAvatarMenuListener(AvatarClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch (i) {
        default:
            return;

        case 0:
            Intent intent = new Intent(clickListener.activity, HDAvatarViewActivity.class);
            intent.putExtra("bed", clickListener.activity.detail);
            intent.putExtra("avatar_index", clickListener.activity.selectedPhotoIndex);
            clickListener.activity.startActivity(intent);
            return;

        case 1:
            // Promotion is skipped for slot 0. AvatarClickListener sends only nonzero indexes to
            // this menu, so the check acts as a guard.
            if (clickListener.activity.selectedPhotoIndex != 0) {
                AsyncTaskUtils.executeAsync(new SetAvatarTask(clickListener.activity), new Void[0]);
                return;
            } else {
                return;
            }

        case 2:
            StatHelper.recordEvent(clickListener.activity, 2219);
            clickListener.activity.takePhoto();
            return;

        case 3:
            StatHelper.recordEvent(clickListener.activity, 2220);
            clickListener.activity.pickPhoto();
            return;

        case 4:
            break;
        }
        // Only position 4 reaches here; the delete stat is recorded when the dialog opens, before
        // any answer.
        StatHelper.recordEvent(clickListener.activity, 2217);
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(clickListener.activity);
        builder.setMessage(StringRes.delete_avatar_confirm);
        builder.setPositiveButton(StringRes.ok, new ExtendedRemoveAvatarConfirmListener(this));
        builder.setNegativeButton(StringRes.cancel, new ExtendedRemoveAvatarCancelListener(this));
        builder.create().show();
    }
}
