/*
 * Save-button handler that uses the activity's outputPath as the destination, or inputPath when
 * outputPath is null or empty. It then starts a SaveResultTask to write the file in the
 * background.
 */
package com.android.zeng.imagedemo;

import android.text.TextUtils;
import android.view.View;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;

class SaveClickListener implements View.OnClickListener {


    final ImageLoadTask task;

    SaveClickListener(final ImageLoadTask loadTask) {
        task = loadTask;
    }

    @Override
    public void onClick(final View view) {
        String sourceFile =
                !TextUtils.isEmpty(task.activity.outputPath) ? task.activity.outputPath
                        : task.activity.inputPath;
        AsyncTaskUtils.executeAsync(new SaveResultTask(this, sourceFile), new Void[0]);
    }
}
