/*
 * Shows an avatar in two steps: a quick bitmap right away, then a background download of the full
 * image. loadImage returns early unless path is a URL. Otherwise it takes the bitmap returned for
 * the display form of that URL, enlarges it when it is smaller than the screen, hands it to
 * imageView, and then calls startDownload, which launches a HiResDownloadTask that reads the
 * shared path, imageView and loading fields. hasCachedFile checks the cache file for the remote
 * form of path, and the download task and the save button both use it. path and imageView must be
 * set before loadImage runs.
 */
package com.xiaomi.channel.common.controls;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.xiaomi.channel.common.controls.ImageViewer.InMemoryImageData;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;

public class AvatarImageLoader {
    protected AvatarImageLoader(HDAvatarViewActivity a) {
        this.activity = a;
        path = "";
        imageView = null;
        loading = false;
        bitmap = null;
    }

    public void loadImage() {
        if (!NetworkUtils.isUrl(path)) {
            return;
        }

        String url = ImageUrlUtils.toDisplayUrl(path);
        bitmap = com.loopj.android.image.k.a().a(url, null, activity);

        // The bitmap is enlarged only when it is narrower and shorter than the screen. For
        // example, a 100x100 bitmap on a 720x1280 screen becomes 720x720, both sides taken from
        // the screen width, while an 800x100 bitmap is left as it is.
        if (bitmap != null && (bitmap.getWidth() < activity.metrics.widthPixels
                               && bitmap.getHeight() < activity.metrics.heightPixels)) {
            try {
                bitmap = Bitmap.createScaledBitmap(bitmap, activity.metrics.widthPixels,
                    activity.metrics.widthPixels, true);
            } catch (OutOfMemoryError e) {
                // After an OutOfMemoryError the unscaled bitmap stays in the field and is still
                // shown.
                LogUtils.error("OOM in requestImage ", e);
            }
        }

        // onImageSet is called even when bitmap is null, but a drawable is set only for a real
        // bitmap.
        imageView.onImageSet(new InMemoryImageData(bitmap), null);

        if (bitmap != null) {
            imageView.setDrawableFit(new BitmapDrawable(activity.getResources(), bitmap));
        }

        // The download starts only after the quick image is on screen, so that image stays visible
        // while the full one loads.
        startDownload();
    }

    /**
     * Returns true only when the cache file exists, is not a directory and decodes into a small
     * probe bitmap of at most 30x30. The probe is recycled at once, and a file that fails to
     * decode is deleted so the next download starts from nothing. An empty path gives false.
     */
    protected boolean hasCachedFile() {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        String remoteUrl = ImageUrlUtils.toRemoteUrl(path);
        String localUrl = ImageUrlUtils.toCachePath(remoteUrl);

        File file = new File(localUrl);
        if (file.exists() && !file.isDirectory()) {
            Bitmap bitmap = NetworkUtils.decodeBitmap(localUrl, 30, 30);
            if (bitmap != null) {
                bitmap.recycle();
                return true;
            } else {
                file.delete();
            }
        }

        return false;
    }

    protected void startDownload() {
        // With no path or no view to fill there is nothing to download into or show.
        if (TextUtils.isEmpty(path) || imageView == null) {
            return;
        }

        String url = ImageUrlUtils.toRemoteUrl(path);
        String localUrl = ImageUrlUtils.toCachePath(url);
        File file = new File(localUrl);
        File tempFile = new File(localUrl + ".tmp");
        // A leftover temp file is removed first, because the task treats an existing temp file as
        // a reason to skip the download. loading stays true until HiResDownloadTask.showHiRes
        // clears it.
        tempFile.delete();
        loading = true;

        new HiResDownloadTask(this, file, tempFile, url).execute();
    }

    public String path;
    public AvatarTouchView imageView;
    public boolean loading;
    public Bitmap bitmap;
    final HDAvatarViewActivity activity;
}
