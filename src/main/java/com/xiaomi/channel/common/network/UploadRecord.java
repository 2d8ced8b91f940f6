/*
 * Holds one row of the uploads table in memory and converts it both ways. fromCursor reads the
 * cursor's current row, and toContentValues builds values for an insert or update. The fields
 * record where the upload goes and how far it got, such as stream id, uploaded length, hosting
 * server, download url and resource id, so an upload can be restarted from them. Booleans are
 * stored as the integers 1 and 0.
 */
package com.xiaomi.channel.common.network;

import android.content.ContentValues;
import android.database.Cursor;

public class UploadRecord {
  /**
   * These are the thirteen column names used as the query projection by getRecord.
   */
  public static final String[] columnNames = new String[] {
      "_id", "manager_key", "source_file_path", "source_mime_type", "check_sha1", "upload_target",
      "upload_stream_id", "uploaded_length", "cloud_hosting_server", "download_url",
      "cloud_resource_id", "is_keep_in_manager", "upload_result"
  };
  /**
   * -1 marks a record not read from the database. toContentValues never writes id, so the provider
   * assigns it on insert and updates leave it unchanged.
   */
  private long id = -1;
  private String managerKey = null;
  private String sourceFilePath = null;
  private String sourceMimeType = null;
  private boolean checkSha1 = false;
  private String uploadTarget = null;
  private String uploadStreamId = null;
  private long uploadedLength = 0;
  private String cloudHostingServer = null;
  private String downloadUrl = null;
  private String cloudResourceId = null;
  private boolean keepInManager = false;
  /**
   * Status code written by UploadTask and UploadTaskListener: onUpdate and onStop write 0, onReady
   * 1, onPause 2, cancel 3 and pause 4.
   */
  private int uploadResult = 0;

  public String getManagerKey() {
    return managerKey;
  }

  public void setUploadResult(int result) {
    uploadResult = result;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setManagerKey(String managerKey) {
    this.managerKey = managerKey;
  }

  public void setCheckSha1(boolean check) {
    checkSha1 = check;
  }

  public String getSourceFilePath() {
    return sourceFilePath;
  }

  public void setUploadedLength(long len) {
    uploadedLength = len;
  }

  public void setSourceFilePath(String path) {
    sourceFilePath = path;
  }

  public void setKeepInManager(boolean keep) {
    keepInManager = keep;
  }

  public String getSourceMimeType() {
    return sourceMimeType;
  }

  public void setSourceMimeType(String type) {
    sourceMimeType = type;
  }

  public void setUploadTarget(String target) {
    uploadTarget = target;
  }

  public boolean isCheckSha1() {
    return checkSha1;
  }

  public String getUploadTarget() {
    return uploadTarget;
  }

  public void setUploadStreamId(String id) {
    uploadStreamId = id;
  }

  public String getUploadStreamId() {
    return uploadStreamId;
  }

  public void setCloudHostingServer(String url) {
    cloudHostingServer = url;
  }

  public long getUploadedLength() {
    return uploadedLength;
  }

  public void setDownloadUrl(String url) {
    downloadUrl = url;
  }

  public String getCloudHostingServer() {
    return cloudHostingServer;
  }

  public void setCloudResourceId(String id) {
    cloudResourceId = id;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public String getCloudResourceId() {
    return cloudResourceId;
  }

  public boolean isKeepInManager() {
    return keepInManager;
  }

  public int getUploadResult() {
    return uploadResult;
  }

  /**
   * Returns null for a null or empty cursor, or one positioned before the first or after the last
   * row, so the caller must move it first. Only the current row is read; the do-while(false) with
   * break runs the body once. A column missing from the cursor (index -1) leaves that field at its
   * default.
   */
  public static UploadRecord fromCursor(Cursor cursor) {
    UploadRecord newRow = null;
    if (cursor == null || cursor.getCount() == 0 || cursor.isAfterLast() || cursor.isBeforeFirst()) {
      return null;
    }

    do {
      newRow = new UploadRecord();
      int columnIndex = -1;
      int bool = 0;
      columnIndex = cursor.getColumnIndex("_id");
      if (columnIndex >= 0) {
        newRow.setId(cursor.getLong(columnIndex));
      }
      columnIndex = cursor.getColumnIndex("manager_key");
      if (columnIndex >= 0) {
        newRow.setManagerKey(cursor.getString(columnIndex));
      }
      columnIndex = cursor.getColumnIndex("source_file_path");
      if (columnIndex >= 0) {
        newRow.setSourceFilePath(cursor.getString(columnIndex));
      }
      columnIndex = cursor.getColumnIndex("check_sha1");
      if (columnIndex >= 0) {
        bool = cursor.getInt(columnIndex);
        // Only exactly 1 reads as true; 0, or any other integer such as 2, gives false.
        newRow.setCheckSha1(bool == 1);
      }
      columnIndex = cursor.getColumnIndex("source_mime_type");
      if (columnIndex >= 0) {
        newRow.setSourceMimeType(cursor.getString(columnIndex));
      }
      columnIndex = cursor.getColumnIndex("upload_target");
      if (columnIndex >= 0) {
        newRow.setUploadTarget(cursor.getString(columnIndex));
      }
      columnIndex = cursor.getColumnIndex("upload_stream_id");
      if (columnIndex >= 0) {
        newRow.setUploadStreamId(cursor.getString(columnIndex));
      }
      columnIndex = cursor.getColumnIndex("uploaded_length");
      if (columnIndex >= 0) {
        newRow.setUploadedLength(cursor.getLong(columnIndex));
      }
      columnIndex = cursor.getColumnIndex("cloud_hosting_server");
      if (columnIndex >= 0) {
        newRow.setCloudHostingServer(cursor.getString(columnIndex));
      }
      columnIndex = cursor.getColumnIndex("download_url");
      if (columnIndex >= 0) {
        newRow.setDownloadUrl(cursor.getString(columnIndex));
      }
      columnIndex = cursor.getColumnIndex("cloud_resource_id");
      if (columnIndex >= 0) {
        newRow.setCloudResourceId(cursor.getString(columnIndex));
      }
      columnIndex = cursor.getColumnIndex("is_keep_in_manager");
      if (columnIndex >= 0) {
        bool = cursor.getInt(columnIndex);
        newRow.setKeepInManager(bool == 1);
      }
      columnIndex = cursor.getColumnIndex("upload_result");
      if (columnIndex >= 0) {
        newRow.setUploadResult(cursor.getInt(columnIndex));
      }
      break;
    } while (false);

    return newRow;
  }

  /**
   * Writes every field except id, so an update overwrites all stored columns for the row, nulls
   * included. Booleans become 1 or 0; for example, keepInManager true gives is_keep_in_manager 1.
   */
  public ContentValues toContentValues() {
    ContentValues values = new ContentValues();
    values.put("manager_key", getManagerKey());
    values.put("source_file_path", getSourceFilePath());
    values.put("source_mime_type", getSourceMimeType());
    values.put("check_sha1", isCheckSha1() ? 1 : 0);
    values.put("upload_target", getUploadTarget());
    values.put("upload_stream_id", getUploadStreamId());
    values.put("uploaded_length", getUploadedLength());
    values.put("cloud_hosting_server", getCloudHostingServer());
    values.put("download_url", getDownloadUrl());
    values.put("cloud_resource_id", getCloudResourceId());
    values.put("is_keep_in_manager", isKeepInManager() ? 1 : 0);
    values.put("upload_result", getUploadResult());
    return values;
  }
}
