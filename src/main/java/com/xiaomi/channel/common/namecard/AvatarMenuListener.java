/*
 * Handles the menu for the first avatar slot, whichever of the main or single variants was shown,
 * so each position must map to the same action in both arrays. Position 0 opens the full-size
 * viewer, and 1 and 2 start taking or picking a photo. Position 3 asks for confirmation before
 * RemoveAvatarTask runs. Other positions do nothing.
 */
package com.xiaomi.channel.common.namecard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.controls.HDAvatarViewActivity;
import com.xiaomi.channel.common.utils.StatHelper;

class AvatarMenuListener implements android.content.DialogInterface.OnClickListener {
    final AvatarClickListener clickListener;

    AvatarMenuListener(AvatarClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch (i) {
        default:
            return;

        case 0:
            Intent intent = new Intent(clickListener.activity, HDAvatarViewActivity.class);
            // The viewer receives the whole detail under "bed" plus the selected index, so it can
            // show that slot.
            intent.putExtra("bed", clickListener.activity.detail);
            intent.putExtra("avatar_index", clickListener.activity.selectedPhotoIndex);
            clickListener.activity.startActivity(intent);
            return;

        case 1:
            StatHelper.recordEvent(clickListener.activity, 2219);
            clickListener.activity.takePhoto();
            return;

        case 2:
            StatHelper.recordEvent(clickListener.activity, 2220);
            clickListener.activity.pickPhoto();
            return;

        case 3:
            break;
        }
        // Only position 3 breaks out of the switch to here; the delete stat is recorded when the
        // dialog opens, whether or not the user then confirms.
        StatHelper.recordEvent(clickListener.activity, 2217);
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(clickListener.activity);
        builder.setMessage(StringRes.delete_avatar_confirm);
        builder.setPositiveButton(StringRes.ok, new RemoveAvatarConfirmListener(this));
        builder.setNegativeButton(StringRes.cancel, new RemoveAvatarCancelListener(this));
        builder.create().show();
    }
}
