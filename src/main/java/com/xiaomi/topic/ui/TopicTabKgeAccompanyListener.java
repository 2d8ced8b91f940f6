/*
 * Upload listener that reports completed or cancelled accompaniment uploads with a long toast. It
 * reports only items that are AccompanyItem instances; it ignores any other upload item, as well
 * as the start, progress, pause and fail callbacks.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.listing.data.AccompanyItem;
import com.xiaomi.channel.common.upload.UploadItem;
import com.xiaomi.channel.common.upload.UploadListener;
import com.xiaomi.topic.R;

class TopicTabKgeAccompanyListener implements UploadListener {
    final TopicTabActivity activity;

    TopicTabKgeAccompanyListener(TopicTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted(UploadItem item) {
    }

    @Override
    public void onProgress(UploadItem item, int percent) {
    }

    @Override
    public void onCompleted(UploadItem item) {
        // The listener receives the generic UploadItem, so the cast below relies on this
        // instanceof test.
        if (item instanceof AccompanyItem) {
            AccompanyItem req = (AccompanyItem) item;
            // musicName fills the single format argument of the success string.
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.publish_kge_accompany_status_succeed, new Object[]{req.musicName}), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancelled(UploadItem item) {
        // A cancel uses the publish_kge_accompany_status_failed string with the same musicName
        // argument; onFailed itself shows nothing.
        if (item instanceof AccompanyItem) {
            AccompanyItem req = (AccompanyItem) item;
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.publish_kge_accompany_status_failed, new Object[]{req.musicName}), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPaused(UploadItem item) {
    }

    @Override
    public void onFailed(UploadItem item) {
    }
}
