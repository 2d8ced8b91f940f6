/*
 * Downloads the viewed image into localPath on a background thread while the activity's progress
 * view is shown. On failure it shows a toast and closes the viewer. On success it refreshes the
 * gallery adapter so the new file can be displayed.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.topic.R;

import java.io.File;

class DownloadImageTask extends AsyncTask<Void, Void, Boolean> {
    final PostImageViewActivity activity;

    DownloadImageTask(PostImageViewActivity activity) {
        this.activity = activity;
    }

    private boolean downloadFile(File dest) {
        // With useFallback set, a plain download is used. Otherwise the resumable call counts as
        // success only when the second element of its returned array equals 3.
        if (this.activity.useFallback) {
            return HttpHelper.downloadFile(this.activity.getApplicationContext(), this.activity.downloadUrl, this.activity.downloadUrl, dest, null, false, false);
        }
        return HttpHelper.downloadResumable(this.activity.getApplicationContext(), this.activity.downloadUrl, this.activity.downloadUrl, dest, null, false, false)[1] == 3;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Download to a temporary file and move it into place only on success
        File dest = new File(this.activity.localPath + ".tmp");
        if (downloadFile(dest)) {
            dest.renameTo(new File(this.activity.localPath));
            return Boolean.valueOf(true);
        }
        dest.delete();
        return Boolean.valueOf(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.downloadProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        this.activity.downloadProgress.setVisibility(View.GONE);
        // The progress view is hidden even when the activity is finishing, but nothing else is
        // touched in that case.
        if (!this.activity.isFinishing()) {
            if (!success.booleanValue()) {
                Toast.makeText(this.activity, R.string.download_error, Toast.LENGTH_SHORT).show();
                this.activity.finish();
            } else {
                this.activity.galleryAdapter.notifyDataSetChanged();
            }
        }
    }
}
