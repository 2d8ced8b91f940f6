/*
 * Writes the current bitmap to the chosen path off the UI thread and then returns it to the
 * caller. onPreExecute shows a progress dialog that cannot be cancelled, and doInBackground calls
 * saveBitmap when a write is needed. onPostExecute closes the activity with RESULT_OK, the saved
 * path, the selection and the extra data, or shows a toast if writing failed.
 */
package com.android.zeng.imagedemo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;

class SaveResultTask extends AsyncTask<Void, Void, Boolean> {

    final SaveClickListener clickListener;
    final String filePath;

    ProgressDialog progressDialog;

    SaveResultTask(final SaveClickListener clickListener, final String fileToSave) {
        this.clickListener = clickListener;
        this.filePath = fileToSave;
    }

    protected Boolean saveFile(Void... params) {
        boolean success = false;
        try {
            // With the "none" entry selected and the input file as the target, the image is
            // unchanged, so nothing is written and success is still reported.
            if (clickListener.task.activity.selectedPosition != 0 || !filePath.equals(clickListener.task.activity.inputPath)) {
                clickListener.task.activity.saveBitmap(clickListener.task.activity.currentBitmap,
                        filePath);
            }
            success = true;
        } catch (IOException e) {
            LogUtils.error(e);
            success = false;
        }
        return success;
    }

    protected void finishSave(Boolean result) {
        // Dismissing is skipped once the activity is finishing, as its window may be gone.
        if (!clickListener.task.activity.isFinishing() && progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result) {
            Intent resultData = new Intent();
            // These are the keys the caller reads; "extra_extra" matches the one
            // CancelClickListener uses.
            resultData.putExtra("result_file_path", filePath);
            resultData.putExtra("extra_extra", clickListener.task.activity.extraData);
            resultData.putExtra("result_select_position", clickListener.task.activity.selectedPosition);
            clickListener.task.activity.setResult(Activity.RESULT_OK, resultData);
            clickListener.task.activity.finish();
        } else {
            // On failure the activity stays open, so the user can try saving again.
            Toast.makeText(clickListener.task.activity, StringIds.saveFailed, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return saveFile(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finishSave(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(clickListener.task.activity);
        progressDialog.setMessage(clickListener.task.activity.getString(StringIds.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
