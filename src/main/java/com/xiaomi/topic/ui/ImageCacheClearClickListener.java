/*
 * Starts the dialog's background image cache clearing on click; each click calls
 * clearCacheInBackground again.
 */
package com.xiaomi.topic.ui;

import android.view.View;

/**
 * Click listener for clearing image cache
 */
class ImageCacheClearClickListener implements View.OnClickListener {
    private final ClearImageCacheDialog dialog;

    ImageCacheClearClickListener(ClearImageCacheDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.clearCacheInBackground();
    }
}
