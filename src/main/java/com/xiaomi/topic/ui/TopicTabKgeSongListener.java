/*
 * Upload listener that reports completed or cancelled song uploads with a long toast, but only for
 * items that are PublishRequest instances. The message names the upload by passing
 * item.localFilePath through MusicStorage.getLastPart. The start, progress, pause and fail
 * callbacks do nothing.
 */
package com.xiaomi.topic.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.upload.UploadItem;
import com.xiaomi.channel.common.upload.UploadListener;
import com.xiaomi.kge.lyrics.MusicStorage;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.PublishRequest;

class TopicTabKgeSongListener implements UploadListener {
    final TopicTabActivity activity;

    TopicTabKgeSongListener(TopicTabActivity activity) {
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
        if (item instanceof PublishRequest) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.publish_kge_song_status_succeed, new Object[]{MusicStorage.getLastPart(item.localFilePath)}), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancelled(UploadItem item) {
        if (item instanceof PublishRequest) {
            String msg = this.activity.getResources().getString(R.string.publish_kge_song_status_failed, new Object[]{MusicStorage.getLastPart(item.localFilePath)});
            // On cancel, a non-empty errorText is appended after ". "; for example, a formatted
            // message M and error E give "M. E". A null or empty errorText leaves M unchanged,
            // because TextUtils.isEmpty covers both.
            if (!TextUtils.isEmpty(item.errorText)) {
                msg = msg + ". " + item.errorText;
            }
            Toast.makeText(this.activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPaused(UploadItem item) {
    }

    @Override
    public void onFailed(UploadItem item) {
    }
}
