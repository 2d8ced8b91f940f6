/*
 * Click handler for the image viewer's confirm button. It builds the result from the activity's
 * localPath, the same file that DownloadImageTask fills and ShareImageClickListener sends.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Returns RESULT_OK with the local file URI to the caller, then closes.
 */
class ConfirmImageClickListener implements View.OnClickListener {
    final PostImageViewActivity activity;

    ConfirmImageClickListener(PostImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // Uri.fromFile only wraps the path, so nothing here checks that the file exists.
        data.setData(Uri.fromFile(new File(this.activity.localPath)));
        this.activity.setResult(Activity.RESULT_OK, data);
        this.activity.finish();
    }
}
