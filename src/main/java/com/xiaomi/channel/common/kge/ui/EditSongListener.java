/*
 * Receives the result of the song-edit dialog, reports which fields changed through KgeManager's
 * callback, and on confirmation starts a download task with the edited name and singer.
 */
package com.xiaomi.channel.common.kge.ui;

import android.text.TextUtils;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.listing.data.MusicItem;

class EditSongListener implements EditDialogResultListener {
    final KMusicActivity activity;

    EditSongListener(KMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEditResult(boolean cancelled, MusicItem musicRecord) {
        if (cancelled) {
            KgeManager.getCallback().onUpdate(activity.context,
                    "and_kge_acc_edit_download_editCancel");
        } else if (!TextUtils.isEmpty(musicRecord.musicName)) {
            if (!musicRecord.musicName.equals(activity.musicRecord.musicName)) {
                KgeManager.getCallback().onUpdate(activity.context,
                        "and_kge_acc_edit_download_editsong");
            }
            // Null and empty singers count as equal. If the current singer is null, a new empty
            // singer reports no change, but a new singer with a name reports a change.
            if ((TextUtils.isEmpty(activity.musicRecord.singerName) ? TextUtils
                    .isEmpty(musicRecord.singerName) : activity.musicRecord.singerName
                    .equals(musicRecord.singerName)) == false) {
                KgeManager.getCallback().onUpdate(activity.context,
                        "and_kge_acc_edit_download_editsinger");
            }

            // The confirm event and the download run whether or not any field changed.
            KgeManager.getCallback().onUpdate(activity.context,
                    "and_kge_acc_edit_download_editSure");

            activity.runDownloadTask(musicRecord.musicName,
                    musicRecord.singerName);
        }
    }
}
