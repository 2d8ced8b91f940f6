/*
 * Result listener for the song edit dialog. On a confirmed edit it puts the song in an Intent
 * under "result_music_file_info", sets that Intent as the activity's result and finishes; a
 * cancelled edit does nothing.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Intent;

import com.xiaomi.channel.common.listing.data.MusicItem;

class SongSelectedCallback implements EditDialogResultListener {
    final BaseMusicListPage page;

    SongSelectedCallback(BaseMusicListPage page) {
        this.page = page;
    }

    @Override
    public void onEditResult(boolean cancel, MusicItem song) {
        if (!cancel) {
            Intent intent = new Intent();
            intent.putExtra("result_music_file_info", song);
            // The result code passed is accompanyRequestCode, so the calling screen receives that
            // value as its resultCode.
            this.page.activity.setResult(UserCustomAccompanySelectorActivity.accompanyRequestCode, intent);
            this.page.activity.finish();
        }
    }
}
