/*
 * Clears the image cache off the main thread, with a progress dialog shown around the work.
 * onPreExecute shows a non-cancelable dialog and doInBackground calls the dialog's
 * clearImageCache. onPostExecute dismisses the progress, shows a completion toast and asks the
 * preferences screen to refresh with FLUSH_IMAGE.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.R;

/**
 * AsyncTask for clearing image cache in background
 */
class ImageCacheClearTask extends AsyncTask<Void, Void, Void> {
    private final ClearImageCacheDialog dialog;
    /**
     * Set in onPreExecute and dismissed in onCacheCleared, which relies on it being non-null.
     */
    ProgressDialog progressDialog;

    ImageCacheClearTask(ClearImageCacheDialog dialog) {
        this.dialog = dialog;
    }

    protected Void clearCache(Void... voids) {
        this.dialog.clearImageCache();
        return null;
    }

    protected void onCacheCleared(Void aVoid) {
        this.progressDialog.dismiss();
        Toast.makeText(this.dialog.getContext(), R.string.end_clear_image, Toast.LENGTH_SHORT).show();
        this.dialog.preferencesActivity.refresh(RefreshMode.FLUSH_IMAGE);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return clearCache(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onCacheCleared(aVoid);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.dialog.getContext(), null, this.dialog.getContext().getResources().getString(R.string.doing_clear_image), false, false);
    }
}
