/*
 * Removes the avatar at selectedPhotoIndex from the activity's detail and pushes the change with
 * syncRemoteProfile. If the sync succeeds, it returns whether savePhotoUrls succeeds;
 * NameCardBaseTask then refreshes the activity.
 */
package com.xiaomi.channel.common.namecard;

import com.xiaomi.channel.common.data.BuddyEntryDetail;

class RemoveAvatarTask extends NameCardBaseTask {
    final NameCardActivity nameCardActivity;

    RemoveAvatarTask(NameCardActivity activity) {
        super(activity);
        nameCardActivity = activity;
    }

    @Override
    protected Boolean doTask(Void... params) {
        // The copy is taken first so that a failed sync can put the old detail back.
        BuddyEntryDetail detail = nameCardActivity.detail.copy();
        nameCardActivity.detail.removeName(nameCardActivity.selectedPhotoIndex);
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

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
