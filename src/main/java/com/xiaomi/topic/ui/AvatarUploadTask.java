/*
 * Compresses a picked image to JPEG in the background and uploads it as the host's avatar.
 * doInBackground decodes the file at filePath and writes it at JPEG quality 80 to
 * MyPageActivity.compressTempPath. It then asks the host to upload that file and to update the
 * avatar on the server. onPostExecute reloads unread notices only when all of these steps
 * succeeded. filePath must be set before the task runs; compressAvatar repoints it to the temp
 * path, so the later steps read the compressed file.
 */
package com.xiaomi.topic.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.xiaomi.channel.common.utils.ActivityAsyncTask;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class AvatarUploadTask extends ActivityAsyncTask {
    final MyPageActivity host;
    String filePath;

    public AvatarUploadTask(MyPageActivity host) {
        super(host);
        this.host = host;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return compressInBackground(params);
    }

    protected Boolean compressInBackground(Void... params) {
        boolean success = true;
        // An unset or empty path fails at once, before any decoding is tried.
        if (TextUtils.isEmpty(filePath)) {
            success = false;
        } else {
            if (!compressAvatar()) {
                LogUtils.error("CompressAndUploadAvatarAsyncTask Can't compress file.");
                success = false;
            } else {
                File compressAvatar = new File(filePath);
                String mimeType = null;
                // filePath now names the compressed temp file, so the MIME type comes from that
                // path's extension. For example, a path ending in .jpg yields "jpg", which
                // MimeTypeMap maps to image/jpeg; a path with no dot leaves mimeType null.
                int dotIndex = filePath.lastIndexOf(".");
                if (dotIndex != -1) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filePath.substring(dotIndex + 1));
                }
                // Short-circuits, so the server-side avatar update runs only after the upload
                // reports success.
                if (!host.uploadAvatar(compressAvatar, mimeType, true) || !host.updateAvatarOnServer()) {
                    success = false;
                }
            }
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (success) {
            host.loadUnreadNotices();
        }
    }

    protected boolean compressAvatar() {
        FileOutputStream outputAvatarStream = null;
        boolean success = false;
        Bitmap bitmapAvatar = BitmapFactory.decodeFile(filePath);
        // Reassigned before the decode result is checked, so the caller sees the temp path even
        // when decoding returned null.
        filePath = MyPageActivity.compressTempPath;
        if (bitmapAvatar != null) {
            try {
                outputAvatarStream = new FileOutputStream(filePath, false);
                bitmapAvatar.compress(Bitmap.CompressFormat.JPEG, 80, outputAvatarStream);
                // Frees the pixel data once it is written; the bitmap can't be drawn after this.
                bitmapAvatar.recycle();
                success = true;
                if (outputAvatarStream != null) {
                    try {
                        outputAvatarStream.close();
                    } catch (IOException e) {
                        LogUtils.error("CompressAndUploadAvatarAsyncTask Error while trying to close file.", e);
                    }
                }
            } catch (FileNotFoundException e2) {
                LogUtils.error("CompressAndUploadAvatarAsyncTask File not found.", e2);
                if (outputAvatarStream != null) {
                    try {
                        outputAvatarStream.close();
                    } catch (IOException e3) {
                        LogUtils.error("CompressAndUploadAvatarAsyncTask Error while trying to close file.", e3);
                    }
                }
            } catch (Throwable th) {
                if (outputAvatarStream != null) {
                    try {
                        outputAvatarStream.close();
                    } catch (IOException e4) {
                        LogUtils.error("CompressAndUploadAvatarAsyncTask Error while trying to close file.", e4);
                    }
                }
                throw th;
            }
        }
        return success;
    }
}
