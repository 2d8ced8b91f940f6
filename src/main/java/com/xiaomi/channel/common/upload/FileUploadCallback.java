/*
 * Receives UploadManager's lifecycle events for one task's file and turns them into item state,
 * saves and notifications, staying silent where the task is paused or cancelled.
 */
package com.xiaomi.channel.common.upload;

import android.text.TextUtils;

import com.xiaomi.channel.common.network.UploadRecord;
import com.xiaomi.channel.common.network.LifecycleListener;

import java.io.File;

class FileUploadCallback implements LifecycleListener {
    final UploadTask task;
    final File file;

    FileUploadCallback(UploadTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void onUpdate(long uploadedLength) {
        task.item.uploadedSize = uploadedLength;
        if (!task.cancelled && !task.paused) {
            // Progress is a percentage; for example, 300 of 1200 bytes uploaded gives 25.
            task.notifyProgress(task.item.getProgress());
        }
    }

    @Override
    public void onReady() {
        UploadRecord r = task.uploader.getRecord(file);

        // The record is read again here, and the cloud URL and resource id it holds become part of
        // the saved item.
        task.item.cloudFileUrl = r.getDownloadUrl();
        task.item.cloudResourceId = r.getCloudResourceId();

        if (!task.cancelled) {
            task.manager.prepareAndSave(task.item);
        }

        if (!task.cancelled && !task.paused) {
            task.notifyProgress(task.item.getProgress());
        }

        if (!task.cancelled && !task.paused) {
            // A non-empty URL leads to UploadAsyncTask, which marks the item uploaded and reports
            // completion. An empty URL goes to finishWithError, which marks the item failed or
            // waiting.
            if (!TextUtils.isEmpty(task.item.cloudFileUrl)) {
                task.runAsync();
            } else {
                task.finishWithError("");
            }
        }
    }

    @Override
    public void onPause() {
        // finishWithError returns at once when the task is already paused, so a pause made through
        // UploadTask.pause keeps its stored state.
        task.finishWithError("");
    }

    @Override
    public void onStop() {
    }
}
