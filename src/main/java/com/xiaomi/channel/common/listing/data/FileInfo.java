/*
 * Describes one file or folder as a serializable record and converts lists of these records to and
 * from Android cursor rows named by COLUMNS. toCursor writes one row per item, and fromCursor
 * reads back the row the cursor is positioned on. The _id written is only the list index and is
 * not read back.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.format.Formatter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FileInfo implements Serializable {

  /**
   * The order must match the row array built in toCursor, because MatrixCursor.addRow maps values
   * by position.
   */
  public static String[] COLUMNS = {
    "_id",
    "file_path",
    "file_name",
    "is_folder",
    "file_length",
    "last_modified_time"
  };

  public String filePath;
  public String fileName;
  public boolean isFolder;
  public long fileLength;
  public long lastModifiedTime;

  public static MatrixCursor toCursor(Context context, ArrayList<FileInfo> items) {
    MatrixCursor cursor = new MatrixCursor(COLUMNS);
    for (int i = 0; i < items.size(); i++) {
      FileInfo f = items.get(i);
      Object[] row = new Object[] {
        i,
        f.filePath,
        f.fileName,
        f.isFolder ? 1 : 0,
        f.fileLength,
        f.lastModifiedTime
      };
      cursor.addRow(row);
    }
    return cursor;
  }

  public static FileInfo fromCursor(Cursor cursor) {
    FileInfo record = null;
    // Returns null for a null or empty cursor, or for one not positioned on a row, so callers must
    // move the cursor onto a row first.
    if (cursor == null
        || cursor.getCount() == 0
        || cursor.isBeforeFirst()
        || cursor.isAfterLast()) {
      return record;
    }
    record = new FileInfo();
    int filePathIndex = cursor.getColumnIndex("file_path");
    // Each absent column is skipped and leaves the field at its Java default: null for strings,
    // false, or 0.
    if (filePathIndex >= 0) {
      record.filePath = cursor.getString(filePathIndex);
    }
    int fileNameIndex = cursor.getColumnIndex("file_name");
    if (fileNameIndex >= 0) {
      record.fileName = cursor.getString(fileNameIndex);
    }
    int isFolderIndex = cursor.getColumnIndex("is_folder");
    if (isFolderIndex >= 0) {
      // Any nonzero stored value counts as a folder, matching the 1 or 0 written by toCursor.
      record.isFolder = cursor.getInt(isFolderIndex) != 0;
    }
    int fileLengthIndex = cursor.getColumnIndex("file_length");
    if (fileLengthIndex >= 0) {
      record.fileLength = cursor.getLong(fileLengthIndex);
    }
    int lastModifiedTimeIndex = cursor.getColumnIndex("last_modified_time");
    if (lastModifiedTimeIndex >= 0) {
      record.lastModifiedTime = cursor.getLong(lastModifiedTimeIndex);
    }

    return record;
  }

  /**
   * The context is not used; the time is rendered with the default locale and time zone.
   */
  public String getFormattedTime(Context context) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(this.lastModifiedTime);
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    return format.format(calendar.getTime());
  }

  public String getFormattedSize(Context context) {
    return Formatter.formatShortFileSize(context, this.fileLength);
  }
}
