/*
 * Starts the dialog's background song cache clearing on click; each click calls
 * clearCacheInBackground again.
 */
package com.xiaomi.topic.ui;

import android.view.View;

/**
 * Click listener for clearing song cache
 */
class SongCacheClearClickListener implements View.OnClickListener {
    private final ClearSongCacheDialog dialog;

    SongCacheClearClickListener(ClearSongCacheDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.clearCacheInBackground();
    }
}
