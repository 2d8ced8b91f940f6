/*
 * Background task that produces the full-resolution avatar for an AvatarImageLoader and puts it on
 * screen. doInBackground runs loadHiRes off the UI thread. loadHiRes prefers a valid cache file;
 * failing that, it downloads into tempFile, renames the temp file to file and decodes the result.
 * onPostExecute passes the bitmap to showHiRes on the UI thread. showHiRes clears owner.loading
 * and refreshes the save button even when the result is null, so the flag set by startDownload is
 * always reset.
 */
package com.xiaomi.channel.common.controls;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.xiaomi.channel.common.controls.ImageViewer.InMemoryImageData;
import com.xiaomi.channel.common.network.FallbackPolicy;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;

class HiResDownloadTask extends AsyncTask<Void, Void, Bitmap> {
    HiResDownloadTask(AvatarImageLoader l, File file, File tempFile, String url) {
        this.owner = l;
        this.file = file;
        this.tempFile = tempFile;
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadHiRes();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showHiRes(bitmap);
    }

    protected Bitmap loadHiRes() {
        Bitmap bitmap = null;

        try {
            // A directory at the cache path would block the file, so it is removed first.
            if (file.exists() && file.isDirectory()) {
                file.delete();
            }

            // hasCachedFile also deletes a cache file that will not decode, so a broken file never
            // reaches the decode below.
            if (owner.hasCachedFile()) {
                // The cached file is decoded with sampling bounded near 720x720 to limit memory
                // use.
                bitmap = NetworkUtils.decodeBitmapSampled(file.getAbsolutePath(), 720, 720, false);

                if (bitmap != null) {
                    // This is the same enlarge-when-smaller rule as in AvatarImageLoader. The
                    // scaled copy is returned only if it exists and is not recycled; otherwise,
                    // including after an OutOfMemoryError, the unscaled bitmap is returned.
                    if (bitmap.getWidth() < owner.activity.metrics.widthPixels
                            && bitmap.getHeight() < owner.activity.metrics.heightPixels) {
                        try {
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                                owner.activity.metrics.widthPixels,
                                owner.activity.metrics.widthPixels, true);

                            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                                return scaledBitmap;
                            }
                        } catch (OutOfMemoryError e) {
                            LogUtils.error("OOM in requestHiResImage ", e);
                        }

                        return bitmap;
                    } else {
                        return bitmap;
                    }
                } else {
                    // bitmap is broken, delete it
                    file.delete();
                }
            }

            // If the cache file or temp file is still present at this point, no download is
            // attempted and null is returned. startDownload removes its own temp file beforehand,
            // so that file does not cause this.
            if (file.exists() || tempFile.exists()) {
                return null;
            }

            // The download writes into a freshly created, empty temp file.
            NetworkUtils.deleteFile(tempFile.getAbsolutePath());
            tempFile.createNewFile();

            // When the download reports failure, the partial temp file is removed and null is
            // returned, leaving the cache path untouched.
            if (!HttpHelper.downloadFileWithExtra(
                    owner.activity.getApplicationContext(),
                    null,
                    url,
                    tempFile,
                    null,
                    false,
                    false,
                    FallbackPolicy.USE_FALLBACK)) {
                tempFile.delete();
                return null;
            }

            // Because the download goes into the temp file and is renamed only after success, the
            // cache path receives the file only once the download has reported success.
            tempFile.renameTo(file);

            // The downloaded file is decoded with bounds equal to the screen size, then enlarged
            // by the same rule as the cached branch.
            bitmap = NetworkUtils.decodeBitmap(file.getAbsolutePath(),
                owner.activity.metrics.widthPixels, owner.activity.metrics.heightPixels);

            if (bitmap != null) {
                if (bitmap.getWidth() < owner.activity.metrics.widthPixels
                        && bitmap.getHeight() < owner.activity.metrics.heightPixels) {
                    try {
                        bitmap = Bitmap.createScaledBitmap(bitmap, owner.activity.metrics.widthPixels,
                            owner.activity.metrics.widthPixels, true);
                    } catch (OutOfMemoryError e) {
                        LogUtils.error("OOM in requestHiResImage ", e);
                    }
                }
            } else {
                // bitmap is broken, delete it
                file.delete();
            }
        } catch (IOException e) {
            // An IOException, for example from createNewFile, is logged, and the method returns
            // whatever bitmap holds at that moment.
            LogUtils.error("HDAvatarViewActivity Can't download hi-res avatar.", e);
        }

        return bitmap;
    }

    protected void showHiRes(Bitmap bitmap) {
        // A null result leaves the quick image from loadImage on screen.
        if (owner.imageView != null && bitmap != null) {
            owner.imageView.onImageSet(new InMemoryImageData(bitmap), null);
            owner.imageView.setDrawableFit(new BitmapDrawable(owner.activity.getResources(), bitmap));
        }

        owner.loading = false;
        owner.activity.updateSaveButton();
    }

    final AvatarImageLoader owner;

    final File file;
    final File tempFile;
    final String url;
}
