/*
 * Holds the persistent state of one upload and maps it to and from database columns, using the
 * same names in the cursor constructor and in toContentValues. Sizes are not stored: refreshSizes
 * and UploadTask.start recompute them from the file and the uploader's record, and getProgress
 * turns them into a percentage.
 */
package com.xiaomi.channel.common.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.xiaomi.channel.common.network.UploadRecord;
import com.xiaomi.channel.common.network.UploadManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadItem {
    /**
     * This is the key for the queue's task maps and part of the upload name, so id 42 gives
     * 42_filepublish.
     */
    public long id;
    public String localFilePath;
    public String mimeType;
    public boolean checkSha1;
    public String uploadTarget;
    public String cloudResourceId;
    public String cloudFileUrl;
    public JSONObject details;
    public String type;
    // state: 1 and 8 uploading, 2 uploaded, 4 failed, 5 and 7 paused or waiting, 6 cancelled
    public int result;
    public String errorText;
    /**
     * Neither uploadedSize nor fileSize is written by toContentValues or read from a cursor.
     */
    public long uploadedSize;
    public long fileSize;

    /**
     * This must be set before refreshSizes, which calls it without a null check.
     */
    private UploadManager uploader;

    public void setUploader(UploadManager uploader) {
        this.uploader = uploader;
    }

    /**
     * result 0 is none of the listed states, so startAll skips such an item, although startTask
     * starts it regardless.
     */
    public UploadItem() {
        this.id = 0;
        this.localFilePath = null;
        this.mimeType = null;
        this.checkSha1 = false;
        this.uploadTarget = null;
        this.cloudResourceId = null;
        this.cloudFileUrl = null;
        this.type = null;
        this.details = new JSONObject();
        this.result = 0;
        this.errorText = "";
    }

    /**
     * UploadQueue.prepareAndSave calls this before onItemUpdated, and a JSONException thrown here
     * is logged there and the save is skipped. It does nothing in this class.
     */
    public void validate() throws JSONException {
    }

    /**
     * Each column is read only when present. An absent column leaves the Java default (null, 0 or
     * false), not the values the no-argument constructor sets, and invalid details text throws
     * JSONException.
     */
    public UploadItem(Cursor c) throws JSONException {
        int index;
        if ((index = c.getColumnIndex("id")) >= 0) {
            this.id = c.getLong(index);
        }
        if ((index = c.getColumnIndex("local_file_path")) >= 0) {
            this.localFilePath = c.getString(index);
        }
        if ((index = c.getColumnIndex("mime_type")) >= 0) {
            this.mimeType = c.getString(index);
        }
        if ((index = c.getColumnIndex("check_sha1")) >= 0) {
            this.checkSha1 = (c.getInt(index) != 0);
        }
        if ((index = c.getColumnIndex("upload_target")) >= 0) {
            this.uploadTarget = c.getString(index);
        }
        if ((index = c.getColumnIndex("cloud_resource_id")) >= 0) {
            this.cloudResourceId = c.getString(index);
        }
        if ((index = c.getColumnIndex("cloud_file_url")) >= 0) {
            this.cloudFileUrl = c.getString(index);
        }
        if ((index = c.getColumnIndex("type")) >= 0) {
            this.type = c.getString(index);
        }
        if ((index = c.getColumnIndex("details")) >= 0) {
            this.details = new JSONObject(c.getString(index));
        }
        if ((index = c.getColumnIndex("result")) >= 0) {
            this.result = c.getInt(index);
        }
        if ((index = c.getColumnIndex("error_text")) >= 0) {
            this.errorText = c.getString(index);
        }
    }

    /**
     * For a 1000-byte file, a record with 400 bytes uploaded gives 400, no record but a cloud URL
     * gives 1000, and neither gives 0. A missing file has length 0.
     */
    public void refreshSizes() {
        File file = new File(localFilePath);
        fileSize = file.length();
        UploadRecord record = uploader.getRecord(file);
        if (record != null) {
            uploadedSize = record.getUploadedLength();
        } else {
            if (TextUtils.isEmpty(cloudFileUrl)) {
                uploadedSize = 0;
            } else {
                uploadedSize = fileSize;
            }
        }
    }

    /**
     * A cloud URL means 100. Otherwise 250 of 1000 bytes gives 25000 / 1000 = 25, and a zero file
     * size gives 0 instead of dividing by zero. The multiply is done in long, so large files don't
     * overflow.
     */
    public int getProgress() {
        return TextUtils.isEmpty(cloudFileUrl)
                ? (fileSize == 0 ? 0 : (int)((uploadedSize * 100) / fileSize))
                : 100;
    }

    /**
     * Writes every column the cursor constructor reads, with details stored as JSON text.
     */
    public void toContentValues(ContentValues values) {
        values.put("id", id);
        values.put("local_file_path", localFilePath);
        values.put("mime_type", mimeType);
        values.put("check_sha1", checkSha1 ? 1 : 0);
        values.put("upload_target", uploadTarget);
        values.put("cloud_resource_id", cloudResourceId);
        values.put("cloud_file_url", cloudFileUrl);
        values.put("type", type);
        values.put("details", details.toString());
        values.put("result", result);
        values.put("error_text", errorText);
    }
}
