/*
 * Promotes the avatar at selectedPhotoIndex with promoteName, syncs the profile and then saves the
 * photo URLs. If the sync fails, it restores a copy of the detail taken beforehand and reports
 * false.
 */
package com.xiaomi.channel.common.namecard;

import com.xiaomi.channel.common.data.BuddyEntryDetail;

class SetAvatarTask extends NameCardBaseTask {
    final NameCardActivity nameCardActivity;

    SetAvatarTask(NameCardActivity activity) {
        super(activity);
        nameCardActivity = activity;
    }

    @Override
    protected Boolean doTask(Void... params) {
        BuddyEntryDetail detail = nameCardActivity.detail.copy();
        nameCardActivity.detail.promoteName(nameCardActivity.selectedPhotoIndex);
        if (nameCardActivity.syncRemoteProfile()) {
            return Boolean.valueOf(nameCardActivity.savePhotoUrls());
        } else {
            nameCardActivity.detail = detail;
            return Boolean.valueOf(false);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doTask((Void[]) params);
    }
}
