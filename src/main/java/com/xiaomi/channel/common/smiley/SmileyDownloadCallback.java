/*
 * Progress listener for the smiley archive download that bridges network callbacks to the UI. Each
 * event becomes a small Runnable (toast, progress update, panel refresh) that reads this object's
 * package-private fields, posted through the main handler or the Activity's runOnUiThread. On
 * completion it unzips, verifies, sets the ready flags and deletes the archive.
 */
package com.xiaomi.channel.common.smiley;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;

public class SmileyDownloadCallback implements ProgressListener {
    Context context = null;
    ProgressBar progressBar;
    TextView progressText;
    Dialog dialog = null;
    /**
     * Set to true by DownloadStartToast.
     */
    boolean completed = false;

    public SmileyDownloadCallback(Context ctx, ProgressBar bar, TextView text, Dialog dlg) {
        context = ctx;
        progressBar = bar;
        progressText = text;
        dialog = dlg;
    }

    @Override
    public void onInterrupted() {
        if (context != null) {
            CommonApplication.getMainHandler().post(new DownloadStartToast(this));
        }
    }

    @Override
    public void onProgress(long downloaded, long total) {
        if (context == null || dialog == null) {
            return;
        }

        // Only Activity contexts get progress updates; any other context drops them.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ProgressUpdater(this, downloaded));
        }
    }

    @Override
    public void onCompleted(String filePath) {
        // If unzip fails, nothing else runs: no flags change, no toast appears and the archive is
        // kept.
        if (NetworkUtils.unzip(filePath, SmileyManager.iconDirectory)) {
            if (SmileyHelper.verifyDownloadedFiles()) {
                // Set before the result toast is posted so the toast reads this outcome; if
                // verification fails, both flags keep their earlier values.
                SmileyHelper.smileyReady = SmileyHelper.downloadInProgress = true;
            }

            File file = new File(filePath);
            if ((file != null) && file.exists()) {
                file.delete();
            }

            if (context != null) {
                CommonApplication.getMainHandler().post(new DownloadResultToast(this));
            }

            if (context == null || dialog == null) {
                return;
            }

            if (context instanceof Activity) {
                ((Activity)context).runOnUiThread(new RefreshSmileyPanel(this));
            }
        }
    }

    @Override
    public void onFailed() {
    }
}
