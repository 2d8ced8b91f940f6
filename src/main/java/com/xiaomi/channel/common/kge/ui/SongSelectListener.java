/*
 * Handles a choice in the picker opened by LoadSongsTask: when the chosen URL differs from the
 * record's userCustomLrcUrl, it reports a selection event and updates the activity's lyric path.
 * Picking the current URL does nothing.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.kge.lyrics.SearchResult;

class SongSelectListener implements ItemSelectListener {
    final LoadSongsTask task;

    SongSelectListener(LoadSongsTask loadSongsTask) {
        task = loadSongsTask;
    }

    @Override
    public void onItemSelected(SearchResult result) {
        if (!result.getUrl().equals(task.activity.musicRecord.userCustomLrcUrl)) {
            KgeManager.getCallback().onUpdate(
                    task.activity.context,
                    "and_kge_acc_edit_download_selected");
            task.activity.updateLrcPath(result.getUrl());
        }
    }
}
