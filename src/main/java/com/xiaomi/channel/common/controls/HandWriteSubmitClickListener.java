/*
 * Turns either the graffiti view's export or a snapshot of the caption field into a bitmap. It
 * then writes that bitmap as a PNG or JPEG file named by the current time and returns the path
 * through the activity result before finishing. If opening or writing the file throws, a toast is
 * shown and the screen stays open.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves the drawing (or the caption as drawn) into the storage dir and returns its path. */
class HandWriteSubmitClickListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;

    HandWriteSubmitClickListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bitmap bitmap;
        if (activity.currentMode == 1) {
            bitmap = activity.graffitiView.exportBitmap();
        } else {
            View caption = activity.captionEditText;
            // Focus is cleared first so the caption is drawn in its unfocused state.
            caption.clearFocus();
            bitmap = Bitmap.createBitmap(caption.getWidth(), caption.getHeight(), Bitmap.Config.ARGB_8888);
            caption.draw(new Canvas(bitmap));
        }
        Bitmap.CompressFormat format = activity.getImageFormat();
        // Example: with PNG the name is the millisecond time plus .png; any other format gets
        // .jpg.
        File file = new File(activity.getStorageDir(), System.currentTimeMillis() + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies to JPEG, and PNG ignores it.
            bitmap.compress(format, 90, out);
        } catch (IOException e) {
            Toast.makeText(activity, StringRes.handwrite_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(AbstractHandWriteActivity.EXTRA_PATH_KEY, file.getPath()));
        activity.finish();
    }
}
