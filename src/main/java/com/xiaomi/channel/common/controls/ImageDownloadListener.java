/*
 * Turns download callbacks into ImageLoadTask state. Progress becomes a percentage, completion
 * decodes the saved file into the task's bitmap, and failure sets the failed flag and deletes the
 * temporary file.
 */
package com.xiaomi.channel.common.controls;

import android.graphics.BitmapFactory;

import com.xiaomi.channel.common.network.ProgressListener;

import java.io.File;

class ImageDownloadListener implements ProgressListener {
    final ImageLoadTask task;

    ImageDownloadListener(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void onInterrupted() {
        // do nothing.
    }

    @Override
    public void onProgress(long current, long total) {
        // Computed in long before the cast, so large files do not overflow: 512 of 2048 bytes
        // gives 512 * 100 / 2048 = 25.
        task.updateProgress((int) (current * 100 / total));
    }

    @Override
    public void onCompleted(String errorPath) {
        task.bitmap = BitmapFactory.decodeFile(errorPath);
    }

    @Override
    public void onFailed() {
        // showResult reads this flag to choose the retry dialog over applying the bitmap.
        task.failed = true;
        if (task.tempPath != null) {
            new File(task.tempPath).delete();
        }
    }
}
