/*
 * Shows the hunxiang close hint as a long toast at most once, tracked by a boolean preference, and
 * then always continues with preparePlayback.
 */
package com.xiaomi.channel.common.kge.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.PreferenceUtils;

class HunxiangHintRunnable implements Runnable {
    final KMusicActivity activity;

    HunxiangHintRunnable(KMusicActivity kMusicActivity) {
        super();
        this.activity = kMusicActivity;
    }

    @Override
    public void run() {
        if(!PreferenceUtils.getBoolean(this.activity.context, "hunxiang_close_hint_showed", false)) {
            Toast.makeText(this.activity.context.getApplicationContext(), StringIds.hunxiang_close_hint, Toast.LENGTH_LONG).show();
            // The flag is set right after the toast is shown, so later runs skip the toast but
            // still reach preparePlayback.
            PreferenceUtils.putBoolean(this.activity.context, "hunxiang_close_hint_showed", true);
        }

        this.activity.preparePlayback();
    }
}
