/*
 * Uploads a new avatar image for the slot in selectedPhotoIndex. The caller sets filePath. doTask
 * recompresses that image into a JPEG temp file and uploads it. It then writes the returned link
 * into the detail at the selected slot, syncs the profile and saves the photo URLs. If the sync
 * fails, the detail is rolled back to a copy. onResult refreshes through NameCardBaseTask and,
 * after a success, closes the activity when pendingOperation is zero or more.
 */
package com.xiaomi.channel.common.namecard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.network.FileUploader;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class UploadAvatarTask extends NameCardBaseTask {
    final NameCardActivity nameCardActivity;
    /**
     * Source image path; it starts null, must be set before execution, and is replaced by
     * compressFile.
     */
    protected String filePath;

    UploadAvatarTask(NameCardActivity activity) {
        super(activity);
        filePath = null;
        nameCardActivity = activity;
    }

    @Override
    protected Boolean doTask(Void... params) {
        // A null or empty path fails before any decoding or network work.
        boolean flag = TextUtils.isEmpty(filePath);
        Boolean result;
        result = Boolean.valueOf(false);
        if (flag) {
            LogUtils.error("CompressAndUploadAvatarAsyncTask mFile is null.");
        } else
        if (!compressFile()) {
            LogUtils.error("CompressAndUploadAvatarAsyncTask Can't compress file.");
        } else {
            File file = new File(filePath);
            FileUploader uploader = new FileUploader(context, 1);
            // The same uuid from AccountHelper fills both upload URL templates.
            String s = AccountHelper.getInstance(context).getUuid();
            uploader.uploadFile(String.format(ServerUrls.mmsUploadUrl, new Object[] {
                s
            }), String.format(ServerUrls.mmsUploadMoreUrl, new Object[] {
                s
            }), file, "image/jpg", null, null, true);
            // Whether the upload worked is judged only by getRealLink; an empty link fails the
            // task and leaves the detail untouched.
            String url = uploader.getRealLink();
            if (TextUtils.isEmpty(url)) {
                LogUtils.error("CompressAndUploadAvatarAsyncTask url is null");
            } else {
                // The copy lets a failed sync restore the detail exactly as it was before setName.
                BuddyEntryDetail detail = nameCardActivity.detail.copy();
                nameCardActivity.detail.setName(nameCardActivity.selectedPhotoIndex, url);
                if (!nameCardActivity.syncRemoteProfile()) {
                    LogUtils.error("CompressAndUploadAvatarAsyncTask updateAvatarUrlToServer failed");
                    // The rollback puts back the detail from before setName, and result stays
                    // false.
                    nameCardActivity.detail = detail;
                } else {
                    result = Boolean.valueOf(nameCardActivity.savePhotoUrls());
                    return result;
                }
            }
        }
        return result;
    }

    @Override
    protected void onResult(Boolean result) {
        // The base refresh runs first, on both success and failure.
        super.onResult(result);
        if (!result.booleanValue()) {
            LogUtils.error("CompressAndUploadAvatarAsyncTask onPostExecute result is false");
        }
        // Closing depends on pendingOperation: a negative value keeps the activity open after a
        // successful upload.
        if (result.booleanValue() && nameCardActivity.pendingOperation >= 0) {
            nameCardActivity.finish();
        }
    }

    /**
     * Re-encodes the image as JPEG at quality 80 into compressTempPath, which is the path uploaded
     * from here on. The stream opens in truncate mode, so an earlier temp file is overwritten.
     * Returns false when the image can't be decoded or the temp file can't be opened.
     */
    protected boolean compressFile() {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return false;
        }
        // filePath is switched before the stream opens, so even when opening fails, the field
        // already names the temp path.
        filePath = NameCardActivity.compressTempPath;
        FileOutputStream fileoutputstream = null;
        try {
            fileoutputstream = new FileOutputStream(filePath, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileoutputstream);
            bitmap.recycle();
        }
        catch (FileNotFoundException filenotfoundexception) {
            LogUtils.error("CompressAndUploadAvatarAsyncTask File not found.", filenotfoundexception);
            return false;
        }
        finally {
            // Errors on close are logged but don't change the true result.
            if (fileoutputstream != null) {
                try {
                    fileoutputstream.close();
                }
                catch (IOException ioexception) {
                    LogUtils.error("CompressAndUploadAvatarAsyncTask Error while trying to close file.", ioexception);
                }
            }
        }
        return true;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doTask((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Boolean) result);
    }
}
