package com.xiaomi.channel.common.controls;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;

/**
 * Save-button handler. If the avatar currently shown has a decodable cache file, it starts a
 * SaveAvatarTask to copy that file; otherwise it shows a toast saying the avatar is not cached.
 */
class SaveAvatarClickListener implements View.OnClickListener {
    SaveAvatarClickListener(HDAvatarViewActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // hasCachedFile deletes a cache file that will not decode, so this check can remove the
        // file as a side effect.
        if (activity.avatarItems[activity.currentIndex].hasCachedFile()) {
            new SaveAvatarTask(SaveAvatarClickListener.this).execute();
        } else {
            Toast.makeText(activity, StringRes.avatarNotCached, Toast.LENGTH_SHORT).show();
        }
    }

    final HDAvatarViewActivity activity;
}
