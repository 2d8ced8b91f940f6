/*
 * Opens downloads.db at schema version 1 with one downloads table for persisted download task
 * rows. An upgrade to any higher version drops the table and recreates it, discarding every stored
 * row.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

public final class DownloadDbHelper extends SQLiteOpenHelper {
    /**
     * Alternating column name and type pairs, 14 columns in all; lengths and times are declared
     * Text, which is why DownloadTask.fromCursor parses them from strings.
     */
    private final String[] DOWNLOADS_TABLE_COLUMN = { "managerKey", "Text", "taskKey", "Text", "urlStr", "Text",
            "outputFilePath", "Text", "checkCancel", "Integer", "append", "Integer", "result", "TEXT", "totalLength", "Text",
            "usedLength", "Text", "responseCode", "Integer", "isKeepInManager", "Integer", "startTime", "Text",
            "endTime", "Text", "fallbackHosts",  "TEXT" };

    public static Object LOCK=new Object();
    public DownloadDbHelper(Context context) {
        super(context, "downloads.db", null, 1);
    }

    private void createTable(SQLiteDatabase db) {
        NetworkUtils.createTable(db, "downloads", DOWNLOADS_TABLE_COLUMN);
    }

    private void dropTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS downloads");
        } catch (SQLException e) {
            LogUtils.debug("couldn't drop table in downloads database");
            // Rethrown after logging, so onUpgrade stops before createTable runs.
            throw e;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.debug("populating new database");
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        if (oldV < newV) {
            LogUtils.debug("Upgrading downloads database from version " + oldV
                    + " to " + newV + ", which will destroy all old data");
            dropTable(db);
            createTable(db);
        }
    }
}
