/*
 * Handles a tap on one avatar slot. It records a stat event and stores the slot index in the
 * activity's selectedPhotoIndex, which the later menu listeners and tasks read. It then opens a
 * menu chosen by where that index falls among the detail's names.
 */
package com.xiaomi.channel.common.namecard;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.channel.common.ArrayRes;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.StatHelper;

public class AvatarClickListener implements android.view.View.OnClickListener {
    final NameCardActivity activity;
    protected int avatarIndex;

    public AvatarClickListener(NameCardActivity nameCardActivity, int index) {
        avatarIndex = 0;
        activity = nameCardActivity;
        avatarIndex = index;
    }

    @Override
    public void onClick(View view) {
        StatHelper.recordEvent(activity, 2216);
        activity.selectedPhotoIndex = avatarIndex;
        boolean flag;
        // The flag passed to NetworkUtils.checkTrue is false only for index -1.
        if (activity.selectedPhotoIndex != -1) {
            flag = true;
        } else {
            flag = false;
        }
        NetworkUtils.checkTrue(flag);
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        // With 3 names, index 3 gets the add menu, index 0 the main menu, and index 1 or 2 the
        // other menu; with exactly 1 name, index 0 gets the single menu instead.
        if (activity.selectedPhotoIndex >= activity.detail.getNames().size()) {
            builder.setItems(ArrayRes.avatar_add_menu, new FirstMenuClickListener(this));
        } else
        if (activity.selectedPhotoIndex == 0) {
            builder.setItems(activity.detail.getNames().size() != 1 ? ArrayRes.avatar_main_menu : ArrayRes.avatar_single_menu, new AvatarMenuListener(this));
        } else {
            builder.setItems(ArrayRes.avatar_other_menu, new ExtendedAvatarMenuListener(this));
        }
        builder.show();
    }
}
