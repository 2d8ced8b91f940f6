/*
 * Saves the shown image when tapped. SaveImageTask starts only if SdCardUtils.checkSdCard returns
 * true; otherwise the tap does nothing.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;

class ImageDownloadClickListener implements View.OnClickListener {
    final PostImageViewActivity activity;

    ImageDownloadClickListener(PostImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (SdCardUtils.checkSdCard(this.activity)) {
            AsyncTaskUtils.executeAsync(new SaveImageTask(this.activity), null);
        }
    }
}
