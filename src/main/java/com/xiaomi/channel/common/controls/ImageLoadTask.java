/*
 * Loads a background image for the hand-write activity off the UI thread and applies it to the
 * graffiti view. onPreExecute shows a spinner dialog. doInBackground reuses a file named after the
 * URL in the download directory, or else downloads it through ImageDownloadListener, which reports
 * progress via updateProgress and stores the bitmap or a failure flag on this task. onPostExecute
 * dismisses the dialog and then sets the bitmap or offers retry and cancel. As a raw AsyncTask, it
 * needs parameters passed as a String[] with the URL first and progress passed as Integer[],
 * because the overrides cast the arrays.
 */
package com.xiaomi.channel.common.controls;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.FallbackPolicy;
import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;

public class ImageLoadTask extends AsyncTask {
    final AbstractHandWriteActivity activity;
    /**
     * failed, bitmap and tempPath are written by ImageDownloadListener during the download and
     * read by showResult afterwards.
     */
    boolean failed = false;
    Bitmap bitmap = null;
    String tempPath = null;
    private ProgressDialog progressDialog;
    private ProgressListener downloadListener = new ImageDownloadListener(this);

    public ImageLoadTask(AbstractHandWriteActivity activity) {
        super();
        this.activity = activity;
    }

    protected Bitmap loadBitmap(String... params) {
        String url = params[0];
        String fileName = NetworkUtils.getFileName(url) + ".jpg";
        File file = new File(activity.getDownloadDir(), fileName);
        // A file already on disk is decoded without any network call. An OutOfMemoryError there
        // leaves bitmap null and failed false, so the graffiti view receives null.
        if (file.exists()) {
            try {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (OutOfMemoryError e) {
                // do nothing.
            }
        } else {
            // onFailed deletes the file at this path.
            tempPath = NetworkUtils.getFilePath(activity.getDownloadDir(),
                    fileName);
            HttpHelper.downloadFileWithExtra(activity, null, params[0], new File(tempPath),
                    downloadListener, false, false, FallbackPolicy.NOT_USE_FALLBACK);
        }
        // On the download path, bitmap is non-null only if the listener's onCompleted ran before
        // downloadFileWithExtra returned.
        return bitmap;
    }

    protected void showResult(Bitmap result) {
        super.onPostExecute(result);
        // Runs on the UI thread, where dismissing and showing dialogs is allowed.
        progressDialog.dismiss();
        if (failed) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(StringRes.load_image_failed))
                    .setPositiveButton(activity.getString(StringRes.retry),
                            new RetryDialogListener(this))
                    .setNegativeButton(activity.getString(StringRes.cancel),
                            new CancelDialogListener(this)).show();
        } else {
            // result may be null, for example after an OutOfMemoryError while decoding a cached
            // file.
            activity.graffitiView.setBackgroundBitmap(result);
        }
    }

    protected void showProgress(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the percentage from ImageDownloadListener; 25 shows the loading_progress
        // text formatted with 25 followed by "%".
        progressDialog.setMessage(activity.getString(StringRes.loading_progress, values[0]) + "%");
    }

    // Lets the download listener publish progress from outside this class
    void updateProgress(Integer... values) {
        // The Integer[] passed to publishProgress becomes the Object[] given to onProgressUpdate,
        // so the cast to Integer[] there succeeds.
        publishProgress(values);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Throws ClassCastException unless execute received a String[], as RetryDialogListener
        // passes.
        return loadBitmap((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Bitmap) result);
    }

    @Override
    protected void onPreExecute() {
        // show progress
        super.onPreExecute();
        // Created on the UI thread before doInBackground starts, so showProgress and showResult
        // can rely on the dialog existing.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getString(StringRes.loading_progress, 0) + "%");
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        showProgress((Integer[]) values);
    }
}
