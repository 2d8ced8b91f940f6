/*
 * Creates and versions the SQLite file uploads.db, which holds the single uploads table. Creation
 * passes the column list to NetworkUtils.createTable. Any upgrade to a higher version drops the
 * table and rebuilds it empty, so stored upload progress is lost.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

public final class UploadDatabaseHelper extends SQLiteOpenHelper {
  public static Object lock = new Object();
  /**
   * Alternates a column name with its SQL type. The names match UploadRecord.columnNames in the
   * same order, and source_file_path is declared Text UNIQUE.
   */
  private final String[] columns = {
      "_id", "Integer PRIMARY KEY AUTOINCREMENT", "manager_key", "Text", "source_file_path", "Text UNIQUE",
      "source_mime_type", "Text", "check_sha1", "Integer",
      "upload_target", "Text", "upload_stream_id", "Text", "uploaded_length",
      "Integer", "cloud_hosting_server", "Text", "download_url",
      "Text", "cloud_resource_id", "Text", "is_keep_in_manager", "Integer",
      "upload_result", "Integer"
  };

  public UploadDatabaseHelper(Context paramContext) {
    // Version 2 means a database created at version 1 goes through onUpgrade.
    super(paramContext, "uploads.db", null, 2);
  }

  private void createTable(SQLiteDatabase db) {
    NetworkUtils.createTable(db, "uploads", columns);
  }

  private void dropTable(SQLiteDatabase db) {
    try {
      db.execSQL("DROP TABLE IF EXISTS uploads");
      return;
    } catch (SQLException e) {
      LogUtils.debug("couldn't drop table in downloads database");
      // The exception is rethrown after logging, so onUpgrade stops before recreating the table.
      throw e;
    }
  }

  public void onCreate(SQLiteDatabase db) {
    LogUtils.debug("populating new database");
    createTable(db);
  }

  /**
   * Per SQLiteOpenHelper's parameter order, oldSchema is the database, version is the stored
   * version and newSchema is the target version.
   */
  public void onUpgrade(SQLiteDatabase oldSchema, int version, int newSchema) {
    if (version < newSchema) {
      LogUtils
          .debug((new StringBuilder())
              .append("Upgrading downloads database from version ").append(version)
              .append(" to ").append(newSchema).append(", which will destroy all old data")
              .toString());
      dropTable(oldSchema);
      createTable(oldSchema);
    }
  }
}
